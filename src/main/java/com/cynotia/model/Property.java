/*
 * Mutable holder for five float figures: money, bid money, total profit, yesterday's profit and a
 * profit rank. Each one is 0.0 until its setter runs. The camelCase accessors map by hand to
 * snake_case fields.
 */
package com.cynotia.model;

public class Property {

    private float money;
    private float bid_money;
    private float total_profit;
    /**
     * The rank is a float like the amounts, so code that needs an integer rank must convert it
     * itself.
     */
    private float profit_rank;
    private float yesterday_profit;

	public float getYesterdayProfit() {
		return yesterday_profit;
	}

	public void setYesterdayProfit(float yesterday_profit) {
		this.yesterday_profit = yesterday_profit;
	}

	public float getProfitRank() {
		return profit_rank;
	}

	public void setProfitRank(float profit_rank) {
		this.profit_rank = profit_rank;
	}

	public float getBidMoney() {
		return bid_money;
	}

	public void setBidMoney(float bid_money) {
		this.bid_money = bid_money;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public float getTotalProfit() {
		return total_profit;
	}

	public void setTotalProfit(float total_profit) {
		this.total_profit = total_profit;
	}

}
