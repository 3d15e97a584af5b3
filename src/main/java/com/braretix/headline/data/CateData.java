/*
 * Describes one tag with an id, a name, an order value and selection state, and can be serialized.
 * TagId, TagName, selected and orderId are public boxed fields, so they can be null and can be set
 * directly as well as through the accessors.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.io.Serializable;

public class CateData implements JsonInterface, Serializable{

	/**
	 * A fixed serial version keeps earlier serialized instances readable after compatible field
	 * changes. Changing the number makes them unreadable.
	 */
	private static final long serialVersionUID = -6465237897027410019L;
	
	public Integer TagId;
	public String TagName;

	private boolean isVisibile;
	private boolean isNew;
	public Integer selected;
	public Integer orderId ;
	//喜欢列表是否被选中，标记unlike的时候作判断
	private boolean isSelected;
	
	public CateData(){
		
	}
	
	public CateData(int id, String name, int orderId, int selected, boolean isSelected) {
		super();
		this.TagId = id;
		this.TagName = name;
		this.orderId = orderId;
		this.selected = selected;
		this.isSelected = isSelected;
	}

	/**
	 * Unboxes TagId, so it throws NullPointerException while TagId is null, as after the
	 * no-argument constructor. getOrderId unboxes orderId the same way.
	 */
	public int getId() {
		return TagId;
	}

	public String getName() {
		return TagName;
	}

	public int getOrderId() {
		return orderId;
	}

	public Integer getSelected() {
		return selected;
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public boolean isVisibile() {
		return isVisibile;
	}

	public void setId(int id) {
		this.TagId = id;
	}

	public void setName(String name) {
		this.TagName = name;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	/**
	 * Two overloads: setSelected(1) boxes to Integer and sets selected, while setSelected(true)
	 * sets the separate isSelected flag.
	 */
	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setVisibile(boolean isVisibile) {
		this.isVisibile = isVisibile;
	}
	
	@Override
	public String toString() {
		return "CateData [id=" + TagId + ", name=" + TagName
				+ ", selected=" + selected + "]";
	}
}
