/*
 * Wraps a response made of a nested DataBean, which carries a token and an open id, plus an error
 * message. Both levels are Serializable and implement JsonInterface. The outer toString puts the
 * nested text before the error text.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.io.Serializable;

public class ThirdLoginNew implements JsonInterface , Serializable{

    private DataBean Data;
    private String ErrorMsg;

    public DataBean getData() {
        return Data;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public void setErrorMsg(String ErrorMsg) {
        this.ErrorMsg = ErrorMsg;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // A null Data adds nothing, so with Data null and ErrorMsg "x" the result is "---ErrorMsg
        // = x". A null ErrorMsg is appended as the text null.
        builder.append(Data != null ? Data.toString() : "")
                .append("---ErrorMsg = ")
                .append(ErrorMsg);

        return builder.toString();
    }

    public static class DataBean implements JsonInterface , Serializable {

        private String Token;
        private String OpenId;

        public String getToken() {
            return Token;
        }

        public String getOpenId() {
            return OpenId;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public void setOpenId(String OpenId) {
            this.OpenId = OpenId;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // Null fields print as null, for example "token = null-- OpenID = null".
            builder.append("token = ")
                    .append(Token)
                    .append("-- OpenID = ")
                    .append(OpenId);
            return builder.toString();
        }
    }
}
