/*
 * Holds the tool list parsed from the server's JSON; each ListBean carries one tool's name, icon,
 * description and link, read only through its getters.
 */
package com.braretix.headline.view.calendar.data;

import com.obdeno.common.util.JsonInterface;

import java.util.List;

/**
 * The tools listed under the period calendar (Center/Tool/getToolList); keys match field names.
 */
public class ToolData implements JsonInterface {

    /**
     * Stays null unless the parsed JSON sets it, so callers check before iterating.
     */
    private List<ListBean> List;

    public List<ListBean> getList() {
        return List;
    }

    public static class ListBean implements JsonInterface {
        private String ToolName;
        private String ToolIcon;
        private String ToolDesc;
        private String ToolUrl;

        public String getToolName() {
            return ToolName;
        }

        public String getToolIcon() {
            return ToolIcon;
        }

        public String getToolDesc() {
            return ToolDesc;
        }

        public String getToolUrl() {
            return ToolUrl;
        }
    }
}
