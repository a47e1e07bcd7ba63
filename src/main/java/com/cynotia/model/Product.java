/*
 * Mutable holder for a product's figures: names, borrow and loan amounts, rate, percent, several
 * integer time fields, a loan type and a list of mortgage strings. Fields use snake_case while the
 * accessors expose camelCase names, so each getter and setter maps to its field by hand. No setter
 * validates or converts its argument. Every numeric field starts at zero and the two strings and
 * the list start as null until set.
 */
package com.cynotia.model;

import java.util.ArrayList;

public class Product {

    private String name;
    private String sub_name;
    /**
     * Amounts are floats, which hold whole numbers exactly only up to 16,777,216, so larger values
     * are rounded to the nearest representable float when stored.
     */
    private float borrow_amount;
    private float load_money;
    private int id;

    /**
     * The time fields are plain ints with no unit or conversion here, so callers must agree on
     * what each number means.
     */
    private int current_time;
    private int create_time;
    private int repay_time;
    private int loantype;
    private float rate;

    private int percent;
    private int enddate;
	private int repay_time_type;

    /**
     * Stays null until setMortgage runs, so callers of getMortgage must handle null.
     */
    private ArrayList<String> mortgage;

	public int getCreateTime() {
        return create_time;
	}

	public void setCreateTime(int create_time) {
        this.create_time = create_time;
	}

	public int getCurrentTime() {
        return current_time;
	}

	public void setCurrentTime(int current_time) {
        this.current_time = current_time;
	}

	public int getRepayTime() {
        return repay_time;
	}

	public void setRepayTime(int repay_time) {
        this.repay_time = repay_time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
        this.percent = percent;
	}

	public String getSubName() {
		return sub_name;
	}

	public void setSubName(String sub_name) {
		this.sub_name = sub_name;
	}

	public float getBorrowAmount() {
		return borrow_amount;
	}

	public void setBorrowAmount(float borrow_amount) {
		this.borrow_amount = borrow_amount;
	}

	public float getLoadMoney() {
		return load_money;
	}

	public void setLoadMoney(float load_money) {
		this.load_money = load_money;
	}

	public int getEnddate() {
		return enddate;
	}

	public void setEnddate(int enddate) {
		this.enddate = enddate;
	}

	public int getRepayTimeType() {
		return repay_time_type;
	}

	public void setRepayTimeType(int repay_time_type) {
		this.repay_time_type = repay_time_type;
	}

	public int getLoantype() {
        return loantype;
	}

	public void setLoantype(int loantype) {
        this.loantype = loantype;
	}

	/**
	 * Returns the stored list itself, so adding to or removing from the result changes this
	 * product's mortgage list.
	 */
	public ArrayList<String> getMortgage() {
		return mortgage;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
	 * that list show through getMortgage.
	 */
	public void setMortgage(ArrayList<String> mortgage) {
		this.mortgage = mortgage;
	}

}
