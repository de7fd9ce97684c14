/*
 * Holds two public strings whose defaults are fixed Chinese labels.
 */
package com.tordelia.law.bean;

public class CaseDescription {
    public String caseDesc="案件描述";
    public String lawWays="律师方案";

}
