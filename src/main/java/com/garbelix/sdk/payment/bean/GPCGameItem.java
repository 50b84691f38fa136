/*
 * Describes one purchasable game item: identity, points, type and category codes, optional
 * subscription link, credit rate, promotions and pricing. Two factories build it from different
 * JSON layouts: a deprecated one with "pc_"-prefixed keys and a V2 one. Both end by passing the
 * item's id and the same JSON to GPCGameItemPricing.create, which needs the id already set. Flag,
 * Type and Category hold the integer codes carried in those fields.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPCGameItem implements Serializable {

	/**
	 * Boxed fields can be null on an item not built by a factory. associatedSubscriptionItemId
	 * stays null whenever the JSON lacks the subscription key.
	 */
	private Integer id;
	private Integer associatedSubscriptionItemId;
	private String title;
	private Integer point;
	private Integer freePoints;
	private int type;
	private int category;
	private int flag;
	private double creditRate;

	private GPCGameItemPurchase purchase;

	/**
	 * Null, not empty, when the V2 JSON has no "present_list" or when the legacy factory built the
	 * item.
	 */
	private List<GPCGameItemPromotion> promotions;

	private GPCGameItemPricing price;

	/**
	 * Legacy layout: every key except "sc_id" is required, so a missing one makes getInt,
	 * getString or getDouble throw JSONException to the caller. Prices from this path are always
	 * tagged real-time, and promotions are never filled.
	 */
	@Deprecated
	public static GPCGameItem createFromJSON(JSONObject JSON) throws JSONException {

		GPCGameItem item = new GPCGameItem();

		item.id = JSON.getInt("pc_id");
		item.title = JSON.getString("pc_name");
		item.point = JSON.getInt("pc_point");
		item.freePoints = JSON.getInt("pc_free_point");
		item.type = JSON.getInt("pc_type");
		item.category = JSON.getInt("pc_category");
		item.flag = JSON.getInt("pc_flag");
		if(!JSON.isNull("sc_id")){
			item.associatedSubscriptionItemId = JSON.getInt("sc_id");
		}
		// getDouble keeps a fractional rate such as 1.5.
		item.creditRate = JSON.getDouble("pc_credit_rate");
		item.purchase = GPCGameItemPurchase.createFromJSON(JSON);
		item.price = GPCGameItemPricing.create(item.id, JSON, GPCGameItemPriceSource.GPCGameItemPriceSourceRealTime);

		return item;
	}


	/**
	 * V2 layout: "id", "name", "point", "category" and "type" are required and throw JSONException
	 * if absent. "flag", "present_list", "related_sc_id" and "credit_rate" are optional and keep
	 * defaults (flag 0, credit rate 0.0) when missing or null.
	 */
	public static GPCGameItem createFromJsonV2(JSONObject JSON, boolean isRealTime) throws JSONException {
		GPCGameItem item = new GPCGameItem();
		item.setId(JSON.getInt("id"));
		item.setTitle(JSON.getString("name"));
		item.setPoint(JSON.getInt("point"));
		item.setType(JSON.getInt("category"));
		item.setCategory(JSON.getInt("type"));

		// Flag - Optional.
		if (!JSON.isNull("flag")) {
			item.setFlag(JSON.getInt("flag"));
		}

		// Promotion
		int totalFreePoint = 0;
		if (!JSON.isNull("present_list")) {
			JSONArray array = JSON.getJSONArray("present_list");
			List<GPCGameItemPromotion> promotions = new ArrayList<GPCGameItemPromotion>();

			for (int index=0; index<array.length(); index++) {
				GPCGameItemPromotion promotion = GPCGameItemPromotion.createFromJson(array.getJSONObject(index));
				totalFreePoint+=promotion.getFreePoints();
				promotions.add(promotion);
			}

			item.setPromotions(promotions);
		}
		item.setFreePoints(totalFreePoint);

		// Subscription relative.
		if (!JSON.isNull("related_sc_id")) {
			item.setAssociatedSubscriptionItemId(JSON.getInt("related_sc_id"));
		}

		//CreditRate(折現率)
		if (!JSON.isNull("credit_rate")) {
			// getDouble keeps a fractional credit rate such as 1.5.
			item.setCreditRate(JSON.getDouble("credit_rate"));
		}

		// Purchase payload.
		item.setPurchase(GPCGameItemPurchase.createFromJsonV2(JSON));


		// isRealTime only picks the source label passed to the pricing; the default is the cache
		// source.
		GPCGameItemPriceSource source = GPCGameItemPriceSource.GPCGameItemPriceSourceCache;
		if (isRealTime) {
			source = GPCGameItemPriceSource.GPCGameItemPriceSourceRealTime;
		}

		// item.id is unboxed to int here, so setId above must already have run.
		item.price = GPCGameItemPricing.create(item.id, JSON, source);

        return item;
    }

	public synchronized Integer getAssociatedSubscriptionItemId() {
		return associatedSubscriptionItemId;
	}

	public synchronized int getCategory() {
		return category;
	}

	public synchronized double getCreditRate() {
		return creditRate;
	}

	public synchronized int getFlag() {
		return flag;
	}

	public synchronized Integer getFreePoints() {
		return freePoints;
	}

	public synchronized Integer getId() {
		return id;
	}

	public synchronized Integer getPoint() {
		return point;
	}

	public GPCGameItemPricing getPricing() {
		return price;
	}

	public List<GPCGameItemPromotion> getPromotions() {
		return promotions;
	}

	@Deprecated
	public synchronized GPCGameItemPurchase getPurchase() {
		return purchase;
	}

	public synchronized String getTitle() {
		return title;
	}

	public synchronized int getType() {
		return type;
	}

	public void setAssociatedSubscriptionItemId(Integer associatedSubscriptionItemId) {
		this.associatedSubscriptionItemId = associatedSubscriptionItemId;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setCreditRate(double creditRate) {
		this.creditRate = creditRate;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setFreePoints(Integer freePoints) {
		this.freePoints = freePoints;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setPoint(Integer point) {
		this.point = point;
	}

	public void setPromotions(List<GPCGameItemPromotion> promotions) {
		this.promotions = promotions;
	}

	public void setPurchase(GPCGameItemPurchase purchase) {
		this.purchase = purchase;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "GPCGameItem{"
				+ "id=" + id
				+ ", associatedSubscriptionItemId=" + associatedSubscriptionItemId
				+ ", title='" + title + '\''
				+ ", point=" + point
				+ ", freePoints=" + freePoints
				+ ", type=" + type
				+ ", category=" + category
				+ ", flag=" + flag
				+ ", creditRate=" + creditRate
				+ ", price=" + price
				+ ", promotions=" + promotions
				+ '}';
	}

	/**
	 * Values for the flag field. V2 leaves flag at 0 when "flag" is missing, and 0 matches none of
	 * these.
	 */
	public static class Flag implements Serializable {

		public static final int NORMAL = 1;
		public static final int DISCOUNTED = 2;
		public static final int HOT = 3;
		public static final int NEW = 4;

	}

	/**
	 * Codes for the type field.
	 */
	public static class Type implements Serializable {

		public static final int CONSUMABLE = 1;
		public static final int AUTO_RENEWABLE_SUBSCRIPTION = 2;

	}

	/**
	 * Codes for the category field. The numbers are not contiguous, so only the listed values have
	 * names here.
	 */
	public static class Category implements Serializable {

		public static final int CASH = 1;
		public static final int COIN = 2;
		public static final int GOLD = 3;
		public static final int SILVER = 4;
		public static final int ACTIVITY = 6;
		public static final int FRAUD = 11;
		public static final int REDEEMED_IN_STORE = 15;
		public static final int STORE_POINT = 16;
		public static final int SERVICE = 99;
	}
}
