/*
 * Each of the three values is boxed or a String, so an omitted page, size or search reads as null.
 * Any default is set by the code that runs the query.
 */
package org.fennelia.backendcore.dto.label.payload;

import java.io.Serializable;

/**
 * Paging and an optional name search of the label list.
 */
public class GetLabelListPayload implements Serializable {
	private Integer page;
	private String search;
	private Integer size;

	public Integer getPage() { return page; }
	public void setPage(Integer page) { this.page = page; }
	public String getSearch() { return search; }
	public void setSearch(String search) { this.search = search; }
	public Integer getSize() { return size; }
	public void setSize(Integer size) { this.size = size; }
}
