/*
 * Holds the category list, an ArrayList of CateData, and declares three advice holders:
 * HasBabyAdvice, PregnancyAdvice and PregnancyAleadyAdvice. The advice classes are not fields of
 * IndexData; they are only nested in it and have only field accessors, so they are filled and read
 * apart from the category list. All three are inner classes without static, so each instance keeps
 * a reference to an enclosing IndexData.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.util.ArrayList;

public class IndexData implements JsonInterface {

	private ArrayList<CateData> Cate;//文章所属分类列表

	public ArrayList<CateData> getCate() {
		return Cate;
	}

	public void setCate(ArrayList<CateData> Cate) {
		this.Cate = Cate;
	}

	/**
	 * As an inner class, code outside IndexData creates one with indexData.new HasBabyAdvice(). It
	 * has no true no-argument constructor, because the compiler adds the enclosing instance as a
	 * constructor parameter.
	 */
	public class HasBabyAdvice implements JsonInterface {

		private String Content;// 建议内容
		private String Date;// 时间
		/**
		 * DateType, Age and Gender are raw ints with no values defined here. Height and Weight are
		 * strings, so size figures need parsing before any comparison.
		 */
		private int DateType;// 日期类型
		private int Age;// 年龄
		private String AgeStr;// 年龄字符串
		private String Height;// 宝宝身高
		private int Gender;// 宝宝性别
		private String Weight;// 宝宝重量

		public int getAge() {
			return Age;
		}

		public String getAgeStr() {
			return AgeStr;
		}

		public String getContent() {
			return Content;
		}

		public String getDate() {
			return Date;
		}

		public int getDateType() {
			return DateType;
		}

		public int getGender() {
			return Gender;
		}

		public String getHeight() {
			return Height;
		}

		public String getWeight() {
			return Weight;
		}

		public void setAge(int Age) {
			this.Age = Age;
		}

		public void setAgeStr(String AgeStr) {
			this.AgeStr = AgeStr;
		}

		public void setContent(String Content) {
			this.Content = Content;
		}

		public void setDate(String Date) {
			this.Date = Date;
		}

		public void setDateType(int DateType) {
			this.DateType = DateType;
		}

		public void setGender(int Gender) {
			this.Gender = Gender;
		}

		public void setHeight(String Height) {
			this.Height = Height;
		}

		public void setWeight(String Weight) {
			this.Weight = Weight;
		}
	}

	/**
	 * Inner class like HasBabyAdvice. Probability is text, so callers must parse it before using
	 * it as a number.
	 */
	public class PregnancyAdvice implements JsonInterface {

		private String Content;// 建议内容
		private String Date;// 时间
		private String DateStr;// 时间字符串
		private String Probability;// 概率
		private String Title;// 标题

		public String getContent() {
			return Content;
		}

		public String getDate() {
			return Date;
		}

		public String getDateStr() {
			return DateStr;
		}

		public String getProbability() {
			return Probability;
		}

		public String getTitle() {
			return Title;
		}

		public void setContent(String Content) {
			this.Content = Content;
		}

		public void setDate(String Date) {
			this.Date = Date;
		}

		public void setDateStr(String DateStr) {
			this.DateStr = DateStr;
		}

		public void setProbability(String Probability) {
			this.Probability = Probability;
		}

		public void setTitle(String Title) {
			this.Title = Title;
		}
	}

	/**
	 * Inner class like the other two, with ten fields. DistanceDay and DateType are ints that stay
	 * 0 until set; the rest are strings that stay null until set.
	 */
	public class PregnancyAleadyAdvice implements JsonInterface {

		private String Date;// 时间
		private String Title;// 标题
		private String MomContent;// 妈妈的内容
		private String BabyContent;// 宝宝的内容
		private String PicUrl;// 图片地址

		private String HeadLength;// 头部长度
		private String HeadLengthType;// 头部长度的类型
		private String Weight;// 重量
		private int DistanceDay;// 相隔预产期天数
		private int DateType;// 时间类型

		public String getBabyContent() {
			return BabyContent;
		}

		public String getDate() {
			return Date;
		}

		public int getDateType() {
			return DateType;
		}

		public int getDistanceDay() {
			return DistanceDay;
		}

		public String getHeadLength() {
			return HeadLength;
		}

		public String getHeadLengthType() {
			return HeadLengthType;
		}

		public String getMomContent() {
			return MomContent;
		}

		public String getPicUrl() {
			return PicUrl;
		}

		public String getTitle() {
			return Title;
		}

		public String getWeight() {
			return Weight;
		}

		public void setBabyContent(String BabyContent) {
			this.BabyContent = BabyContent;
		}

		public void setDate(String Date) {
			this.Date = Date;
		}

		public void setDateType(int DateType) {
			this.DateType = DateType;
		}

		public void setDistanceDay(int DistanceDay) {
			this.DistanceDay = DistanceDay;
		}

		public void setHeadLength(String HeadLength) {
			this.HeadLength = HeadLength;
		}

		public void setHeadLengthType(String HeadLengthType) {
			this.HeadLengthType = HeadLengthType;
		}

		public void setMomContent(String MomContent) {
			this.MomContent = MomContent;
		}

		public void setPicUrl(String PicUrl) {
			this.PicUrl = PicUrl;
		}

		public void setTitle(String Title) {
			this.Title = Title;
		}

		public void setWeight(String Weight) {
			this.Weight = Weight;
		}
	}
}
