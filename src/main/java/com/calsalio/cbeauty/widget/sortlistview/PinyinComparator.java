/*
 * Orders SortModel entries by sortLetter. "@" always sorts first and "#" always sorts last, and
 * all other letters use String.compareTo.
 */
package com.calsalio.cbeauty.widget.sortlistview;

import java.util.Comparator;

/**
 *拼音排序侧边栏设备类型
 */
public class PinyinComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		// Arguments that are not SortModel throw ClassCastException.
		SortModel p1 = (SortModel) o1;
		SortModel p2 = (SortModel) o2;
		return compareLetters(p1 , p2);
	}
	public  int compareLetters(SortModel o1, SortModel o2) {
       if (o1.sortLetter.equals(o2.sortLetter)) {
            return 0;
        } else if (o1.sortLetter.equals("@") || o2.sortLetter.equals("#")) {  
            return -1;  
        } else if (o1.sortLetter.equals("#") || o2.sortLetter.equals("@")) {  
            return 1;  
        } else {  
            return o1.sortLetter.compareTo(o2.sortLetter);  
       } 
    } 
}
