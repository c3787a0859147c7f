/*
 * Holds one firmware code string and two string lists through plain getters and setters, stores
 * the lists as given without copying or checking them, and prints all three in toString.
 */
package com.dorsario.lock.library.firmware;

import java.util.List;

public class FirmwareBean {
	private String epCode;
	private List<String> eppList;
	private List<String> codeList;

	public String getEpCode() {
		return epCode;
	}

	public List<String> getEppList() {
		return eppList;
	}

	public void setEpCode(String epCode) {
		this.epCode = epCode;
	}

	public void setCodeList(List<String> codeList) {
		this.codeList = codeList;
	}

	public void setEppList(List<String> eppList) {
		this.eppList = eppList;
	}

	@Override
	public String toString() {
		return "TerminusFirmwareBean [EpCodeStr=" + epCode + ", EppList="
				+ eppList + ", CodeList=" + codeList + "]";
	}

	public List<String> getCodeList() {
		return codeList;
	}

}
