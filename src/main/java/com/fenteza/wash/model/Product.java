/*
 * Holds one catalogue item: ids, names, image, a base price, an optional override price, insurance
 * and wash settings, and a selected count that UI code writes. Identity is the id alone, so
 * equals, hashCode and any hashed collection treat two objects with the same id as one item
 * whatever their other fields hold. getProductPrice picks the effective price from the two price
 * fields, and clone gives a shallow copy that shares the parent reference.
 */
package com.fenteza.wash.model;

import java.io.Serializable;

public class Product implements Serializable,Cloneable {

    private int id;
    private int categoryId;
    private int classId;
    private String description;
    private int hotValue;
    private String imgUrl;
    private String productName;
    private String newProductName;
    private float productPrice;
    private int sortValue;
    private int status;
    private int label;
    private boolean needInsurance;
    private int valuationModel;
    private int size;
    private int washType;
    private int treatment;
    private int additional;
    private int insurancePrice;
    private int insurancePercent;

    /**
     * Parent is a plain reference to another Product; only setParent changes it, and equals,
     * hashCode and toString ignore it.
     */
    public Product getParent() {
        return parent;
    }

    public void setParent(Product parent) {
        this.parent = parent;
    }

    /**
     * Override price: when it is above zero, getProductPrice returns it in place of productPrice,
     * while getPrice always returns it unchanged.
     */
    private float price;
    private Product parent;

    /**
     * Package-private and not part of equals or toString; the grid adapter copies the selection
     * manager's count into it after each plus or minus click.
     */
    int selectedCount;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Returns the override when it is positive, otherwise the base price; for example price 18.5
     * with productPrice 25.0 gives 18.5, and price 0 or a negative price gives 25.0.
     */
    public float getProductPrice() {
        if(price>0)
        {
            return price;
        }
        else
        {
            return productPrice;
        }

    }

    /**
     * Stores only the base price; while price is above zero, getProductPrice keeps returning
     * price, so setting this alone does not change the shown price.
     */
    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    public int getSortValue() {
        return sortValue;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Because id alone defines equality, a Product built from just an id equals any fully filled
     * product with the same id and can serve as a lookup key.
     */
    public Product(int id)
    {
        this.id=id;
    }
    public Product()
    {

    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHotValue() {
        return hotValue;
    }

    public void setHotValue(int hotValue) {
        this.hotValue = hotValue;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public boolean isNeedInsurance() {
        return needInsurance;
    }

    public void setNeedInsurance(boolean needInsurance) {
        this.needInsurance = needInsurance;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public int getValuationModel() {
        return valuationModel;
    }

    public void setValuationModel(int valuationModel) {
        this.valuationModel = valuationModel;
    }

    public int getWashType() {
        return washType;
    }

    public void setWashType(int washType) {
        this.washType = washType;
    }

    public int getTreatment() {
        return treatment;
    }

    public void setTreatment(int treatment) {
        this.treatment = treatment;
    }

    public int getAdditional() {
        return additional;
    }

    public void setAdditional(int additional) {
        this.additional = additional;
    }

    public int getInsurancePrice() {
        return insurancePrice;
    }

    public void setInsurancePrice(int insurancePrice) {
        this.insurancePrice = insurancePrice;
    }

    public int getInsurancePercent() {
        return insurancePercent;
    }

    public void setInsurancePercent(int insurancePercent) {
        this.insurancePercent = insurancePercent;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

/**
 * Object.clone copies fields one by one, so the copy shares description, imgUrl, parent and the
 * other references. The catch is not reached because the class implements Cloneable; if it were,
 * the method would return null.
 */
@Override
public Object clone()
{
    Object obj=null;
    try{
        obj=super.clone();
    }catch(CloneNotSupportedException ex){
        ex.printStackTrace();
    }
    return obj;
}

    public String getNewProductName() {
        return newProductName;
    }

    public void setNewProductName(String newProductName) {
        this.newProductName = newProductName;
    }

    /**
     * Lists the scalar and string fields but leaves out parent, newProductName and selectedCount,
     * so printing never walks the parent chain.
     */
    @Override
    public String toString() {
        return "Product{" +
                "id=" + id +
                ", categoryId=" + categoryId +
                ", classId=" + classId +
                ", description='" + description + '\'' +
                ", hotValue=" + hotValue +
                ", imgUrl='" + imgUrl + '\'' +
                ", productName='" + productName + '\'' +
                ", productPrice=" + productPrice +
                ", sortValue=" + sortValue +
                ", status=" + status +
                ", label=" + label +
                ", needInsurance=" + needInsurance +
                ", valuationModel=" + valuationModel +
                ", size=" + size +
                ", washType=" + washType +
                ", treatment=" + treatment +
                ", additional=" + additional +
                ", insurancePrice=" + insurancePrice +
                ", insurancePercent=" + insurancePercent +
                ", price=" + price +
                '}';
    }

    /**
     * The exact-class check makes an instance unequal to a subclass instance even when the ids
     * match; every other field is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Product product = (Product) o;

        if (id != product.id) return false;

        return true;
    }

    /**
     * Uses the id directly, which keeps hashing consistent with equals.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
