/*
 * Declares class t, whose main method does nothing when run.
 */
package com.caldefen;

public class t{

	public static void main(String[] args){
	}
}
