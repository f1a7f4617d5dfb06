/*
 * A ListView that measures itself tall enough to show every row, so it doesn't scroll on its own.
 */
package scene.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SimpleListView extends ListView {

    public SimpleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SimpleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleListView(Context context) {
		super(context);
	}
	 /**
   * 设置不滚动
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)  
  {  
    // AT_MOST with a very large size lets all rows be measured at full height. The shift by 2
    // keeps the size clear of the two top bits where a MeasureSpec stores its mode.
    int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
          View.MeasureSpec.AT_MOST);  
      super.onMeasure(widthMeasureSpec, expandSpec);  
  }  


}
