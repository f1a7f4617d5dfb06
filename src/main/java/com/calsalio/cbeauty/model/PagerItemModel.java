/*
 * Read-only paging fields from which the page count is derived.
 */
package com.calsalio.cbeauty.model;

import java.io.Serializable;

/** The paging part of a list answer: {"page":1,"pageSize":20,"total":45}. */
public class PagerItemModel implements Serializable {
    private int page;
    private int pageSize;
    private int total;

    public int getPage() { return page; }

    public int getPageSize() { return pageSize; }

    public int getTotal() { return total; }

    /**
     * Rounds up, so total 45 with pageSize 20 gives (45 + 19) / 20 = 3; a pageSize of 0 or less
     * gives 0 instead of dividing by zero.
     */
    public int getTotalPages() { return pageSize <= 0 ? 0 : (total + pageSize - 1) / pageSize; }
}
