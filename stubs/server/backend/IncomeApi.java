package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the backend's income area: ACCOUNT_INFO (v1/accountInfo, balance and account id),
 * ACCOUNT_DETAIL (v1/accountDetail, income and spending records, newest first, paged),
 * BANK_CARDS (v1/bankCards), BANK_CARD_ADD (v1/bankCardAdd), BANK_CARD_DELETE (v1/bankCardDelete)
 * and BANK_CARD_WITHDRAW (v1/bankCardWithdraw, takes the amount off the balance and records it).
 * State from seed/income.json; a card's bank comes from the first six digits of its number.
 */
public class IncomeApi implements Backend.Area {
    public final List<JsonObject> accounts = new ArrayList<>();
    /** Records of all accounts, newest first; spending has a negative amount. */
    public final List<JsonObject> records = new ArrayList<>();
    /** Cards as stored: id, userId, bankCardNo, realName. */
    public final List<JsonObject> cards = new ArrayList<>();
    private JsonObject banks;
    private int lastCardId;

    @Override
    public void install(Backend b) throws IOException {
        JsonObject seed = Backend.seed("income").getAsJsonObject();
        banks = seed.getAsJsonObject("banks");
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            accounts.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("records")) {
            records.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("cards")) {
            cards.add(e.getAsJsonObject());
            lastCardId = Math.max(lastCardId, e.getAsJsonObject().get("id").getAsInt());
        }
        b.route("v1/accountInfo", this::accountInfo);
        b.route("v1/accountDetail", this::accountDetail);
        b.route("v1/bankCards", this::bankCards);
        b.route("v1/bankCardAdd", this::bankCardAdd);
        b.route("v1/bankCardDelete", this::bankCardDelete);
        b.route("v1/bankCardWithdraw", this::withdraw);
    }

    private Backend.Reply accountInfo(Backend.Req r) throws Backend.Fail {
        JsonObject a = account(r.need("userId"), "userId");
        return Backend.Reply.ok(Backend.obj("id", a.get("id"), "accountBalance", balance(a).toPlainString()));
    }

    private Backend.Reply accountDetail(Backend.Req r) throws Backend.Fail {
        String id = account(r.need("accountId"), "id").get("id").getAsString();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject rec : records) {
            if (rec.get("accountId").getAsString().equals(id)) {
                mine.add(Backend.obj("amount", rec.get("amount"), "createTime", rec.get("createTime")));
            }
        }
        return Backend.Reply.ok(Backend.page(mine, r));
    }

    private Backend.Reply bankCards(Backend.Req r) throws Backend.Fail {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject c : cardsOf(r.need("userId"))) {
            String no = c.get("bankCardNo").getAsString();
            String name = c.get("realName").getAsString();
            JsonElement bank = banks.get(no.substring(0, 6));
            shown.add(Backend.obj("id", c.get("id"), "bankName", bank == null ? "银行卡" : bank.getAsString(),
                    "bankCardNo", no, "fixCardNo", "****" + no.substring(no.length() - 4),
                    "fixName", "*" + name.substring(name.length() - 1)));
        }
        return Backend.Reply.ok(shown);
    }

    private Backend.Reply bankCardAdd(Backend.Req r) throws Backend.Fail {
        String userId = r.need("userId");
        String no = r.need("cardNo");
        String name = r.need("realName");
        if (!no.matches("\\d{13,19}")) {
            return Backend.Reply.error("银行卡号不正确");
        }
        for (JsonObject c : cardsOf(userId)) {
            if (c.get("bankCardNo").getAsString().equals(no)) {
                return Backend.Reply.error("该银行卡已添加");
            }
        }
        cards.add(Backend.obj("id", ++lastCardId, "userId", userId, "bankCardNo", no, "realName", name));
        return Backend.Reply.ok(Backend.obj("id", lastCardId));
    }

    private Backend.Reply bankCardDelete(Backend.Req r) throws Backend.Fail {
        String id = r.need("cardId");
        return cards.removeIf(c -> c.get("id").getAsString().equals(id))
                ? Backend.Reply.ok(Backend.obj("id", id)) : Backend.Reply.error("银行卡不存在");
    }

    /** accountId is the account's own id or, as the withdrawal screen sends it, its owner's user id. */
    private Backend.Reply withdraw(Backend.Req r) throws Backend.Fail {
        String given = r.need("accountId");
        JsonObject a = find(given, "id");
        a = a != null ? a : account(given, "userId");
        String no = r.need("cardNo");
        if (cardsOf(a.get("userId").getAsString()).stream().noneMatch(c -> c.get("bankCardNo").getAsString().equals(no))) {
            return Backend.Reply.error("银行卡不存在");
        }
        BigDecimal cash;
        try {
            cash = new BigDecimal(r.need("cash").trim());
        } catch (NumberFormatException e) {
            cash = BigDecimal.ZERO;
        }
        if (cash.signum() <= 0 || cash.scale() > 2) {
            return Backend.Reply.error("请输入正确的金额");
        }
        if (cash.compareTo(balance(a)) > 0) {
            return Backend.Reply.error("余额不足，最多可提现" + balance(a).toPlainString() + "元");
        }
        a.addProperty("accountBalance", balance(a).subtract(cash).toPlainString());
        records.add(0, Backend.obj("accountId", a.get("id"), "amount", cash.negate(), "createTime", System.currentTimeMillis()));
        return Backend.Reply.ok(Backend.obj("accountBalance", a.get("accountBalance")));
    }

    private static BigDecimal balance(JsonObject account) {
        return account.get("accountBalance").getAsBigDecimal().setScale(2);
    }

    private JsonObject account(String value, String field) throws Backend.Fail {
        JsonObject a = find(value, field);
        if (a == null) {
            throw new Backend.Fail(Backend.Reply.error("账户不存在"));
        }
        return a;
    }

    private JsonObject find(String value, String field) {
        for (JsonObject a : accounts) {
            if (a.get(field).getAsString().equals(value)) {
                return a;
            }
        }
        return null;
    }

    private List<JsonObject> cardsOf(String userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : cards) {
            if (c.get("userId").getAsString().equals(userId)) {
                mine.add(c);
            }
        }
        return mine;
    }
}
