/*
 * Records bets as parallel lists, where entry i of multip pairs with entry i of bet, and sets
 * isBeted once anything is added.
 */
package com.brisaro.roulette.graphics;

import java.util.ArrayList;

public class BetMeterCalc {
	public ArrayList<Integer> multip;
	public ArrayList<Long> bet;
	public int sqNumber; 
	public Boolean isBeted;
	
	public BetMeterCalc(){
		multip = new ArrayList<Integer>();
		bet = new ArrayList<Long>();
		isBeted = false;
	}

	/**
	 * Nothing here clears the lists or resets isBeted.
	 */
	public void addMultip(int multip,long bet){
		isBeted = true;
		this.multip.add(multip);
		this.bet.add(bet);
	}
	
	public ArrayList<Long> getBet() {
		return bet;
	}

	public ArrayList<Integer> getMultip() {
		return multip;
	}

	public int getSqNumber() {
		return sqNumber;
	}

	public void setSqNumber(int sqNumber) {
		this.sqNumber = sqNumber;
	}
	
}
