/*
 * Mutable bean holding a name, an int remark, a description and an int array CDB. compareTo orders
 * beans by remark alone, so sorting a list of them puts them in ascending remark order.
 */
package com.um.pub.bean;

public class CarTypeBean implements Comparable<CarTypeBean>{


    /**
     * 名称
     */
    private String name;

    /**
     * 编号
     */
    private int remark;

    /**
     * 描述
     */
    private String desc;

    /**
     * Both the constructor and setCDB keep the caller's array reference, and getCDB hands that
     * same array back, so changes through any reference show in the bean.
     */
    private int[] CDB;

    public CarTypeBean() {

    }

    /**
     * Leaves CDB null.
     */
    public CarTypeBean(String name, int remark, String desc) {
        this.name = name;
        this.remark = remark;
        this.desc = desc;
    }
    public CarTypeBean(String name, int remark, String desc,int[] cdb) {
        this.name = name;
        this.remark = remark;
        this.desc = desc;
        this.CDB = cdb;
    }

    public int[] getCDB() {
        return CDB;
    }

    public void setCDB(int[] CDB) {
        this.CDB = CDB;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public int getRemark() {
	return remark;
    }

    public void setRemark(int remark) {
	this.remark = remark;
    }

    public String getDesc() {
	return desc;
    }

    public void setDesc(String desc) {
	this.desc = desc;
    }

    @Override
    public String toString() {
	// The text covers name, remark and desc but not CDB.
	return "SignalBean{" + "name='" + name + '\'' + ", remark='" + remark + '\'' + ", desc=" + desc + '}';
    }

    @Override
    public int compareTo(CarTypeBean o) {
        // Compares only remark: remark 3 against 5 gives -1, 5 against 3 gives 1, and equal
        // remarks give 0 even when the names differ. A null argument throws NullPointerException
        // at o.remark.
        if(this == o)
            return 0;
        if(remark > o.remark){
            return 1;
        }
        if(remark == o.remark)
            return 0;
        return -1;
    }
}
