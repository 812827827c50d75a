/*
 * Parses one page of a dispatch list into paging fields and an array of DispatchListItem entries.
 * The input can be a delimited string or a SOAP object. Each parse method passes every raw entry
 * to the matching parse method of DispatchListItem. A parse overwrites only the fields it reads,
 * so fields keep their earlier values when the input is short or empty.
 */
package com.renvavan.bean;

import org.ksoap2.serialization.SoapObject;

public class DispatchList {

    private static final String SPLIT = "\\(\\|\\$\\|\\)";
    private static final String LIST_SPLIT = "\\[\\*\\$\\*\\]";
    /**
     * Number of top-level pieces parseString needs before it reads anything; the list field, when
     * present, is the eighth piece.
     */
    private static final int PROPERTY_COUNT = 7;
    
    private Integer totalPage;
    private Integer currentPage;
    private Integer count;
    private Integer totalCount;
    private String listName;
    private Integer typeId;
    /**
     * Stays null until a parse finds at least one entry, so callers must handle null as well as a
     * short array.
     */
    private DispatchListItem[] items = null;

    public Integer getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public DispatchListItem[] getItems() {
        return items;
    }

    public void setItems(DispatchListItem[] items) {
        this.items = items;
    }

    /**
     * Reads the type id, name, count and page numbers from pieces 1 to 6 and leaves piece 0
     * unread. A number piece that is not numeric throws NumberFormatException. Input with fewer
     * than seven pieces changes nothing.
     */
    public void parseString(String detail) {
        String[] item = detail.split(SPLIT);
        if (item.length >= PROPERTY_COUNT) {

            typeId = Integer.parseInt(item[1]);
            listName = item[2];
            count = Integer.parseInt(item[3]);
            currentPage = Integer.parseInt(item[4]);
            totalPage = Integer.parseInt(item[5]);
            totalCount = Integer.parseInt(item[6]);
            
            // the list field may be missing when it is empty, since split drops trailing empty strings
            if (count > 0 && item.length > PROPERTY_COUNT) {
                String listString = item[7];
                // A list field of four characters or fewer is treated as empty, and items keeps
                // whatever it held before.
                if (listString != null && listString.length() > 4) {
                    String[] listItems = listString.split(LIST_SPLIT);

                    if (listItems.length > 0) {
                        // The count caps how many entries are kept, and the number of entries
                        // found caps the array. Count 5 with 3 entries gives 3 items; count 2 with
                        // 3 entries gives 2.
                        int itemCount = Math.min(count, listItems.length);
                        items = new DispatchListItem[itemCount];
                        for (int index = 0; index < itemCount; index++) {
                            items[index] = new DispatchListItem();
                            items[index].parseString(listItems[index]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the six scalar properties by position, in a different order from the string form, then
     * treats each property from index 6 on as one entry.
     */
    public void parseObject(SoapObject detail) {
        totalPage = Integer.parseInt(detail.getProperty(0).toString());
        currentPage = Integer.parseInt(detail.getProperty(1).toString());
        count = Integer.parseInt(detail.getProperty(2).toString());
        listName = detail.getProperty(3).toString();
        typeId = Integer.parseInt(detail.getProperty(4).toString());
        totalCount = Integer.parseInt(detail.getProperty(5).toString());
        int otherProperty = 6;
        if (count > 0) {
            // The entries present are the properties left after the six scalars. With 9 properties
            // and count 5, this gives min(5, 3) = 3. The max turns a negative difference into
            // zero.
            int itemCount = Math.max(0, Math.min(count, detail.getPropertyCount() - otherProperty));
            items = new DispatchListItem[itemCount];
            for (int index = 0; index < itemCount; index++) {
                items[index] = new DispatchListItem();
                // Each entry property must be a nested SoapObject, or the cast throws
                // ClassCastException.
                items[index].parseObject((SoapObject)detail.getProperty(index + otherProperty));
            }
        }
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
