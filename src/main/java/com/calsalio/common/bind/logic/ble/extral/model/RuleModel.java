/*
 * Plain bean for the four parts of a device's broadcast rule, filled through setters and read back
 * through getters. It does no parsing or checking of its own, so any value, including a null
 * pattern, is stored as given. toString prints all four fields for logging, with a null pattern
 * shown as "null".
 */
package com.calsalio.common.bind.logic.ble.extral.model;

/**
 * 蓝牙广播规则，来自设备的 radiocastName："version/type/nomac/broadcastpattern"
 */
public class RuleModel {
    private int version;
    private int type;
    private int nomac;
    private String broadcastpattern;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNomac() {
        return nomac;
    }

    public void setNomac(int nomac) {
        this.nomac = nomac;
    }

    public String getBroadcastpattern() {
        return broadcastpattern;
    }

    public void setBroadcastpattern(String broadcastpattern) {
        this.broadcastpattern = broadcastpattern;
    }

    @Override
    public String toString() {
        return "RuleModel{version=" + version + ", type=" + type + ", nomac=" + nomac + ", broadcastpattern=" + broadcastpattern + "}";
    }
}
