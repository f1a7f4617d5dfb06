package scene.View.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.device.R;

/**
 * Abstract wheel adapter that shows its items as text
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    /** Text view resource. Used as a default view for adapter. */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    /** No resource constant. */
    protected static final int NO_RESOURCE = 0;

    /** Default text color */
    public static final int DEFAULT_TEXT_COLOR = 0xFF676767;
    /** Label color */
    public static  final int LABEL_COLOR = 0xFF700070;
    /** Default text size */
    public static final int DEFAULT_TEXT_SIZE = 16;

    // Text settings
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;
    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private int currentItem;// 选中项
    /**
     * Zero means no padding is applied in configureTextView.
     */
    private int itemHeight=0;

    // Current context
    protected Context context;
    // Layout inflater
    protected LayoutInflater inflater;

    // Items resources
    protected int itemResourceId;
    protected int itemTextResourceId;
    
    // Empty items resources
    protected int emptyItemResourceId;

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }
    /**
     * Constructor
     * @param context the current context
     */
    protected AbstractWheelTextAdapter(Context context) {
        // TEXT_VIEW_ITEM_RESOURCE (-1) makes getView create a bare TextView, and NO_RESOURCE as
        // the text id makes getTextView use that view itself.
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }
    
    /**
     * Constructor
     * @param context the current context
     * @param itemResource the resource ID for a layout file containing a TextView to use when instantiating items views
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }
    
    /**
     * Constructor
     * @param context the current context
     * @param itemResource the resource ID for a layout file containing a TextView to use when instantiating items views
     * @param itemTextResource the resource ID for a text view in the item layout
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
        
        // Used only for layout ids other than TEXT_VIEW_ITEM_RESOURCE and NO_RESOURCE.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Gets text color
     * @return the text color
     */
    public int getTextColor() {
        return textColor;
    }
    
    /**
     * Sets text color
     * @param textColor the text color to set
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
    
    /**
     * Gets text size
     * @return the text size
     */
    public int getTextSize() {
        return textSize;
    }
    
    /**
     * Sets text size
     * @param textSize the text size to set
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
    
    /**
     * Gets resource Id for items views
     * @return the item resource Id
     */
    public int getItemResource() {
        return itemResourceId;
    }
    
    /**
     * Sets resource Id for items views
     * @param itemResourceId the resource Id to set
     */
    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }
    
    /**
     * Gets resource Id for text view in item layout
     * @return the item text resource Id
     */
    public int getItemTextResource() {
        return itemTextResourceId;
    }
    
    /**
     * Sets resource Id for text view in item layout
     * @param itemTextResourceId the item text resource Id to set
     */
    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * Gets resource Id for empty items views
     * @return the empty item resource Id
     */
    public int getEmptyItemResource() {
        return emptyItemResourceId;
    }
    
    /**
     * Sets resource Id for empty items views
     * @param emptyItemResourceId the empty item resource Id to set
     */
    public void setEmptyItemResource(int emptyItemResourceId) {
        this.emptyItemResourceId = emptyItemResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index outside 0..getItemsCount()-1 gives null instead of throwing.
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                // With itemResourceId set to NO_RESOURCE, getView gives null, so no text is set
                // and null is returned.
                convertView = getView(itemResourceId, parent);
            }
            TextView textView = getTextView(convertView, itemTextResourceId);
            if (textView != null) {
                CharSequence text = getItemText(index);
                
                if (text == null) {
                    text = "";
                }
                // The fixed colour and size apply to every item. For the default TextView,
                // configureTextView runs afterwards and replaces them with textColor and textSize,
                // so this order decides which values win.
                textView.setTextColor(Color.parseColor("#b6b6b6"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.common_textsize_small));
                textView.setText(text);

                if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                    configureTextView(textView);
                }
            }
            return convertView;
        }
        return null;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(emptyItemResourceId, parent);
        }
        // emptyItemResourceId starts as NO_RESOURCE, so unless it is set the empty item is null.
        if (emptyItemResourceId == TEXT_VIEW_ITEM_RESOURCE && convertView instanceof TextView) {
            configureTextView((TextView)convertView);
        }
        return convertView;
    }

    /**
     * Configures text view. Is called for the TEXT_VIEW_ITEM_RESOURCE views.
     * @param view the text view to be configured
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        // Uses the full itemHeight vertically and a third of it horizontally, with integer
        // division. For example, 31 gives padding 10, 31, 10, 31.
        if(itemHeight!=0)view.setPadding(itemHeight / 3, itemHeight,itemHeight/3,itemHeight);
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
    }
    
    /**
     * Returns text for specified item
     * @param index the item index
     * @return the text of specified items
     */
    protected abstract CharSequence getItemText(int index);
    
    /**
     * Returns text view for specified layout
     * and checks if adapters basic layout has been found properly
     * @param view the layout containing TextView (simple view fro default)
     * @param id the text widget id in passed view  (NO_RESOURCE when the view itself is the TextView)
     * @return the TextView or null
     */
    private TextView getTextView(View view, int id) {
        TextView text = null;
        try {
            // With NO_RESOURCE the view itself must be a TextView. Otherwise null is returned and
            // the item shows no text.
            if (id == NO_RESOURCE && view instanceof TextView) {
                text = (TextView)view;
            } else if (id != NO_RESOURCE) {
                // A found child that is not a TextView throws ClassCastException, which is
                // rethrown as IllegalStateException.
                text = (TextView) view.findViewById(id);
            }
        } catch (ClassCastException e) {
            Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }
        
        return text;
    }
    
    /**
     * Loads a view by resource Id
     * @param id the resource Id of the view (TEXT_VIEW_ITEM_RESOURCE for the default view)
     * @param parent the parent view that is used for inflating layouts
     * @return the view, a new <code>TextView</code> for the default, or null for NO_RESOURCE
     */
    private View getView(int id, ViewGroup parent) {
        // Maps 0 to no view, -1 to a new plain TextView, and any other id to an inflated layout
        // that is not attached to parent.
        switch (id) {
        case NO_RESOURCE:
            return null;
        case TEXT_VIEW_ITEM_RESOURCE:
            return new TextView(context);
        default:                
            return inflater.inflate(id, parent, false);
        }
    }
}
