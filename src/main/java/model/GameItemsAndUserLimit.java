package model;

import com.garbelix.sdk.payment.bean.GPCGameItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchasable items of a user and the purchase limit the gateway reports for that user, as one
 * items answer carries them: {"items": [...], "purchase_limit": n}.
 */
public class GameItemsAndUserLimit {
    /**
     * Both lists are final and returned by the getters without copying, so a caller that changes
     * them changes this object.
     */
    private final List<GPCGameItem> gameInAppItems = new ArrayList<>();
    private final List<GPCGameItem> gameSubsItems = new ArrayList<>();
    private int purchaseLimit;

    /**
     * Items of type AUTO_RENEWABLE_SUBSCRIPTION go to the subscription list, the rest to the
     * in-app list; realTime marks their prices as fetched now rather than read from the cache.
     */
    public static GameItemsAndUserLimit fromJson(String data, boolean realTime) throws JSONException {
        JSONObject json = new JSONObject(data);
        GameItemsAndUserLimit result = new GameItemsAndUserLimit();
        JSONArray items = json.optJSONArray("items");
        // A missing or non-array "items" makes optJSONArray return null, and the loop condition
        // then adds no items.
        for (int i = 0; items != null && i < items.length(); i++) {
            // getJSONObject throws on a non-object element, so one bad item fails the whole parse
            // instead of being skipped.
            GPCGameItem item = GPCGameItem.createFromJsonV2(items.getJSONObject(i), realTime);
            if (item.getType() == GPCGameItem.Type.AUTO_RENEWABLE_SUBSCRIPTION) {
                result.gameSubsItems.add(item);
            } else {
                result.gameInAppItems.add(item);
            }
        }
        // A missing or non-numeric purchase_limit reads as 0.
        result.purchaseLimit = json.optInt("purchase_limit", 0);
        return result;
    }

    public List<GPCGameItem> getGameInAppItems() {
        return gameInAppItems;
    }

    public List<GPCGameItem> getGameSubsItems() {
        return gameSubsItems;
    }

    /** In-app items first, then subscriptions. */
    public List<GPCGameItem> getGameItems() {
        // A new list on every call, so changes to it do not reach the two stored lists.
        List<GPCGameItem> all = new ArrayList<>(gameInAppItems);
        all.addAll(gameSubsItems);
        return all;
    }

    public int getPurchaseLimit() {
        return purchaseLimit;
    }
}
