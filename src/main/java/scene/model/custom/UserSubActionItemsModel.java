/*
 * Holds one action item as seven strings named for a function, its parameter, a unit code, a
 * color, a config data field, the chosen parameter value and a picture. Fields are only read or
 * assigned, with no parsing or checks. toString prints every field quoted, in declaration order.
 */
package scene.model.custom;

import java.io.Serializable;

public class UserSubActionItemsModel implements Serializable {
    private String functionName;
    private String functionParamName;
    private String unitCode;
    /**
     * Kept as a raw string like unitCode; no color or unit format is checked here, so whoever
     * reads it must parse it.
     */
    private String colorRGB;
    private String configDataField;
    private String actionParamValue;
    private String pictureUrl;//功能图标形式功能点需要显示图片

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionParamName() {
        return functionParamName;
    }

    public void setFunctionParamName(String functionParamName) {
        this.functionParamName = functionParamName;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getColorRGB() {
        return colorRGB;
    }

    public void setColorRGB(String colorRGB) {
        this.colorRGB = colorRGB;
    }

    public String getConfigDataField() {
        return configDataField;
    }

    public void setConfigDataField(String configDataField) {
        this.configDataField = configDataField;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getActionParamValue() {
        return actionParamValue;
    }

    public void setActionParamValue(String actionParamValue) {
        this.actionParamValue = actionParamValue;
    }

    /**
     * A null field prints inside quotes, for example pictureUrl='null'. That looks the same as a
     * field holding the literal text null.
     */
    @Override
    public String toString() {
        return "UserSubActionItemsModel{" +
                "functionName='" + functionName + '\'' +
                ", functionParamName='" + functionParamName + '\'' +
                ", unitCode='" + unitCode + '\'' +
                ", colorRGB='" + colorRGB + '\'' +
                ", configDataField='" + configDataField + '\'' +
                ", actionParamValue='" + actionParamValue + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                '}';
    }
}
