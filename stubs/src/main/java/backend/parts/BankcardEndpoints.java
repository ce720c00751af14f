package backend.parts;

import backend.ApiException;
import backend.Backend;
import backend.Endpoints;
import backend.Reply;
import backend.Request;
import backend.Store;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Credit-card categories and products, the share link of a card, and card
 * applications (kept in card_applies; the answer is the bank's application page).
 *
 * Tables (seed bankcard.json): card_banks (id, name, image), credit_cards (prodId, cid, img, title,
 * total_com, profit, fee, desc, apply_url).
 */
public class BankcardEndpoints implements Endpoints {
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("bankcard");
        backend.on("creditcard/bank", r -> store.table("card_banks"));
        backend.on("creditcard/cardlist", this::cards);
        backend.on("account/creditshare", this::share);
        backend.on("account/applycard", this::apply);
    }

    private Object cards(Request r) {
        String cid = r.param("cid", "");
        List<Map<String, Object>> rows = cid.isEmpty() ? store.table("credit_cards") : store.where("credit_cards", "cid", cid);
        return r.page(rows, "pagesize", 16);
    }

    private Map<String, Object> card(Request r) {
        Map<String, Object> card = store.find("credit_cards", "prodId", r.param("prodId", ""));
        if (card == null) throw new ApiException(400, "该信用卡不存在");
        return card;
    }

    private Object share(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", card(r).get("apply_url") + "?inviter=" + user.get("id"));
        return data;
    }

    private Object apply(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> card = card(r);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", user.get("id"));
        row.put("prodId", card.get("prodId"));
        row.put("name", r.param("name"));
        row.put("mobile", r.param("mobile"));
        row.put("idCard", r.param("idCard"));
        store.insert("card_applies", row);
        return new Reply(200, "申请已提交", card.get("apply_url"));
    }
}
