/*
 * Stand-in for the red-packet server (the rpv2 hosts of the red-packet wallet module: /token/*,
 * /api/hongbao/*, /log). StandInServer hands it every request under those paths; it answers in
 * the module's envelope ({"code": "0000" or an error code, "message", "data"}) and keeps its state
 * in memory: each user's change balance, pay password, real name and bound cards, the packets sent
 * and who took which share, the transfers. A packet is paid from the sender's change; the outside
 * payment channels (Alipay, WeChat, card recharge) never complete here, so a packet or recharge
 * paid through them stays unpaid. SMS codes are kept per phone for a test to read (lastCode).
 */
package com.dorsario.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers each red-packet request by merging the URL query and, unless the Content-Type mentions
 * json, the form body into one map, then running route under the object's lock; its result goes
 * into a "0000" envelope, a JsonArray result is sent bare, and a thrown Refusal becomes an
 * envelope with its code and message, always with HTTP status 200. The token paths issue random
 * tokens mapped to a user id, and every other path except settings needs a known x-auth-token.
 * Amounts are held as long cents, parsed by cents and printed by money. Calls must come in order:
 * generate-id or transfer-ticket before send or transfer, and bindcard-request before
 * bindcard-verify, whose captcha is what reset-paypwd needs.
 */
public final class RedPacketServices {
    private static final String OK = "0000";
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final AtomicInteger ids = new AtomicInteger(5000);

    /** Red-packet tokens (x-auth-token) to user ids. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Packet> packets = new LinkedHashMap<>();
    /** Ids handed out by generate-id / transfer-ticket and not yet used, with their user. */
    private final Map<String, String> freshIds = new HashMap<>();
    /** Pending SMS steps (bind card, device change) by BillRef. */
    private final Map<String, Map<String, String>> bills = new HashMap<>();
    /** The last SMS code sent to each phone. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Captchas handed out by bindcard-verify for setting the pay password, to their user. */
    private final Map<String, String> pwdCaptchas = new HashMap<>();
    /** Payment-channel orders (Alipay, WeChat, card recharge): BillRef to user; none is ever paid. */
    private final Map<String, String> unpaidOrders = new HashMap<>();
    private final List<String> logs = new ArrayList<>();

    static final class Account {
        long balance;
        String payPwd;
        String realName, idCard;
        int certification;
        final List<Map<String, String>> cards = new ArrayList<>();
    }

    static final class Packet {
        String id, sender, senderName, senderAvatar, greeting, type, recipient, groupId;
        long amount, time;
        int count;
        boolean transfer;
        final List<Map<String, String>> takers = new ArrayList<>();
        final List<Long> shares = new ArrayList<>();
    }

    private static final class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- for tests ----

    /** Money put into a user's change from outside (what a completed recharge would do). */
    public synchronized void credit(String userId, String amount) {
        account(userId).balance += cents(amount);
    }

    public synchronized String balance(String userId) {
        return money(account(userId).balance);
    }

    public synchronized String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized int cardCount(String userId) {
        return account(userId).cards.size();
    }

    // ---- HTTP ----

    static boolean serves(String path) {
        return path.startsWith("/api/hongbao/") || path.equals("/log") || path.equals("/token/easemob")
                || path.equals("/token/ronglian") || path.equals("/token/sign");
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> f = new HashMap<>();
        form(exchange.getRequestURI().getRawQuery(), f);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("json")) {
            form(body, f);
        }
        String path = exchange.getRequestURI().getPath();
        JsonElement answer;
        synchronized (this) {
            try {
                JsonElement data = route(path, f, body, exchange.getRequestHeaders().getFirst("x-auth-token"));
                if (data instanceof JsonArray) {
                    answer = data;
                } else {
                    JsonObject envelope = new JsonObject();
                    envelope.addProperty("code", OK);
                    envelope.addProperty("message", "success");
                    envelope.add("data", data);
                    answer = envelope;
                }
            } catch (Refusal refusal) {
                JsonObject envelope = new JsonObject();
                envelope.addProperty("code", refusal.code);
                envelope.addProperty("message", refusal.getMessage());
                answer = envelope;
            }
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement route(String path, Map<String, String> f, String body, String token) {
        switch (path) {
            case "/token/easemob":
            case "/token/ronglian":
                require(f, "IMToken");
                return token(first(f.get("AppUserId"), f.get("IMUserId")));
            case "/token/sign":
                return token(first(f.get("AppUserId"), f.get("UserName")));
            case "/log":
                logs.add(body);
                return new JsonObject();
            case "/api/hongbao/settings":
                user(token);
                return settings();
            default:
                break;
        }
        String me = user(token);
        Account account = account(me);
        switch (path) {
            case "/api/hongbao/wallet":
                return wallet(account);
            case "/api/hongbao/generate-id":
            case "/api/hongbao/transfer-ticket": {
                String id = String.valueOf(ids.incrementAndGet());
                freshIds.put(id, me);
                return object("ID", id);
            }
            case "/api/hongbao/send":
                return send(me, account, f, false);
            case "/api/hongbao/transfer":
                return send(me, account, f, true);
            case "/api/hongbao/receive":
                return receive(me, account, f);
            case "/api/hongbao/detail":
                return detail(me, f);
            case "/api/hongbao/received":
                return received(me, f);
            case "/api/hongbao/sent":
                return sent(me, f);
            case "/api/hongbao/payment/alipay/order": {
                String bill = order(me, f);
                JsonObject data = object("BillRef", bill);
                data.addProperty("OrderInfo", "out_trade_no=" + bill + "&total_fee=" + money(cents(f.get("Amount"))));
                return data;
            }
            case "/api/hongbao/payment/wechat/order": {
                String bill = order(me, f);
                JsonObject info = object("prepayid", bill);
                info.addProperty("noncestr", UUID.randomUUID().toString());
                info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                JsonObject data = object("BillRef", bill);
                data.add("OrderInfo", info);
                return data;
            }
            case "/api/hongbao/payment/recharge-request":
                card(account, f.get("CardId"));
                return object("BillRef", order(me, f));
            case "/api/hongbao/payment/recharge-verify":
                if (!me.equals(unpaidOrders.get(f.get("BillRef")))) {
                    throw new Refusal("3016", "订单不存在");
                }
                throw new Refusal("3021", "支付未完成"); // the card payment never completes here
            case "/api/hongbao/payment/card-bin": {
                String no = require(f, "CardNo");
                JsonObject data = object("BankName", bankName(no));
                data.addProperty("CardNoLen", 16);
                return data;
            }
            case "/api/hongbao/payment/bindcard-request":
                return bindRequest(me, account, f);
            case "/api/hongbao/payment/bindcard-verify":
                return bindVerify(me, account, f);
            case "/api/hongbao/payment/cards":
                return cards(account);
            case "/api/hongbao/payment/remove-card": {
                Map<String, String> card = card(account, f.get("CardId"));
                account.cards.remove(card);
                return new JsonObject();
            }
            case "/api/hongbao/payment/update-card-info": {
                Map<String, String> card = card(account, f.get("CardId"));
                for (String key : new String[]{"Province", "City", "BankBranchName", "BankBranchCode"}) {
                    card.put(key, first(f.get(key), ""));
                }
                return new JsonObject();
            }
            case "/api/hongbao/payment/card":
                return withdrawCard(account);
            case "/api/hongbao/payment/money": {
                JsonObject data = object("Balance", money(account.balance));
                data.addProperty("IsPwd", account.payPwd != null ? 1 : 0);
                data.addProperty("IsBindCard", account.cards.isEmpty() ? 0 : 1);
                data.addProperty("CertificationStatus", account.certification);
                data.addProperty("CertificationMessage", account.certification == 3 ? "审核中" : "");
                return data;
            }
            case "/api/hongbao/payment/withdraw":
                return withdraw(account, f);
            case "/api/hongbao/payment/reset-paypwd": {
                String captcha = require(f, "Captcha");
                if (!me.equals(pwdCaptchas.remove(captcha))) {
                    throw new Refusal("3002", "验证码错误");
                }
                account.payPwd = require(f, "PayPwd");
                return new JsonObject();
            }
            case "/api/hongbao/payment/change-device-request": {
                if (account.cards.isEmpty()) {
                    throw new Refusal("3004", "未绑定银行卡");
                }
                String phone = account.cards.get(0).get("Telephone");
                JsonObject data = object("BillRef", sms(me, phone, "device"));
                data.addProperty("TelSuffix", phone.substring(Math.max(0, phone.length() - 4)));
                return data;
            }
            case "/api/hongbao/payment/change-device-verify":
                checkSms(me, f, "device");
                return new JsonObject();
            case "/api/hongbao/realname/info": {
                if (account.realName == null) {
                    throw new Refusal("3006", "未实名认证");
                }
                JsonObject data = object("RealName", account.realName);
                data.addProperty("IDCard", account.idCard);
                return data;
            }
            case "/api/hongbao/id-photo":
                require(f, "pic_1");
                require(f, "pic_2");
                account.certification = 3;
                return object("Status", "3");
            case "/api/hongbao/payment/bank-provinces": {
                JsonArray list = new JsonArray();
                list.add(object("pname", "北京", "pno", "11"));
                list.add(object("pname", "广东", "pno", "44"));
                return list;
            }
            case "/api/hongbao/payment/bank-cities": {
                JsonArray list = new JsonArray();
                if ("44".equals(f.get("pno"))) {
                    list.add(object("cname", "广州", "cno", "4401"));
                    list.add(object("cname", "深圳", "cno", "4403"));
                } else {
                    list.add(object("cname", "北京", "cno", "1101"));
                }
                return list;
            }
            case "/api/hongbao/payment/bank-branches": {
                JsonArray list = new JsonArray();
                String city = first(f.get("cno"), "");
                list.add(object("sbname", first(f.get("bname"), "") + city + "分行营业部", "sbno", city + "01"));
                return list;
            }
            default:
                throw new Refusal("404", "the stand-in does not serve " + path);
        }
    }

    // ---- token and settings ----

    private JsonObject token(String userId) {
        if (userId == null || userId.isEmpty()) {
            throw new Refusal("1001", "param AppUserId is empty");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        JsonObject data = object("token", token);
        data.addProperty("expiresIn", 7200);
        return data;
    }

    private String user(String token) {
        String user = token == null ? null : tokens.get(token);
        if (user == null) {
            throw new Refusal("1001", "token invalid");
        }
        return user;
    }

    private static JsonObject settings() {
        JsonObject data = new JsonObject();
        JsonArray greetings = new JsonArray();
        greetings.add("恭喜发财，大吉大利！");
        greetings.add("新年快乐");
        data.add("Greetings", greetings);
        data.add("HbImageOpen", object("1x", ""));
        data.add("HbImageView", object("1x", ""));
        data.addProperty("SingleHbQuota", "200");
        data.addProperty("MinMoney", "0.01");
        data.addProperty("OwnerName", "");
        data.addProperty("IsSetPasswordSha256", 1); // pay passwords travel as SHA-256 hex
        data.addProperty("WithdrawMinMoney", "1");
        data.addProperty("WithdrawMaxMoney", "20000");
        data.addProperty("TransMinMoney", "0.01");
        data.addProperty("TransMaxMoney", "20000");
        data.addProperty("JdSingleRechargeMax", "5000");
        data.addProperty("InsuranceDes", "");
        data.addProperty("MaxCountForGroup", 100);
        return data;
    }

    private static JsonObject wallet(Account account) {
        JsonObject data = object("Balance", money(account.balance));
        data.addProperty("HasPayPwd", account.payPwd != null);
        data.add("NoPwdQuota", quota("200", "200"));
        data.add("JdQuota", quota("5000", "5000"));
        data.add("SingleDayQuota", quota("20000", "20000"));
        data.add("singleTransDayQuota", quota("20000", "20000"));
        JsonObject models = new JsonObject();
        models.addProperty("JdPay", true);
        models.addProperty("AliPay", true);
        models.addProperty("WxPay", true);
        data.add("PayModels", models);
        data.add("AlipayQuota", quota("10000", "10000"));
        data.add("WxPayQuota", quota("10000", "10000"));
        JsonArray modes = new JsonArray();
        modes.add("AliPay");
        modes.add("WxPay");
        modes.add("JdPay");
        data.add("PayModeList", modes);
        JsonArray cards = new JsonArray();
        for (Map<String, String> card : account.cards) {
            JsonObject row = object("BankName", card.get("BankName"), "CardSuffix", suffix(card));
            row.addProperty("Telephone", card.get("Telephone"));
            row.addProperty("CardId", card.get("CardId"));
            row.addProperty("JdQuotaSingleItem", "5000");
            row.addProperty("JdQuotaBalance", "20000");
            cards.add(row);
        }
        data.add("BankCards", cards);
        return data;
    }

    private static JsonObject quota(String total, String remain) {
        JsonObject quota = object("Total", total, "Remain", remain);
        quota.addProperty("Message", "");
        return quota;
    }

    // ---- packets ----

    private JsonObject send(String me, Account account, Map<String, String> f, boolean transfer) {
        String id = require(f, "ID");
        if (!me.equals(freshIds.get(id))) {
            throw new Refusal("3010", "红包ID无效");
        }
        long amount = cents(require(f, "Amount"));
        if (amount <= 0) {
            throw new Refusal("3009", "金额错误");
        }
        String bill = f.get("BillRef");
        if (bill != null && !bill.isEmpty()) {
            // paid through an outside channel: such an order is never paid here
            throw new Refusal("3017", "支付未完成");
        }
        if (account.balance < amount) {
            throw new Refusal("1021", "零钱余额不足");
        }
        String pwd = f.get("PayPwd");
        // without a password only amounts within the no-password quota (200) pass
        if (account.payPwd != null && !account.payPwd.equals(pwd) && (pwd != null && !pwd.isEmpty() || amount > cents("200"))) {
            throw new Refusal("3003", "支付密码错误");
        }
        Packet packet = new Packet();
        packet.id = id;
        packet.sender = me;
        packet.senderName = first(f.get("Nickname"), me);
        packet.senderAvatar = first(f.get("Avatar"), "none");
        packet.greeting = first(f.get("Message"), "");
        packet.recipient = transfer ? require(f, "Recipient") : f.get("Recipient");
        packet.groupId = f.get("GroupId");
        packet.transfer = transfer;
        packet.amount = amount;
        packet.time = System.currentTimeMillis();
        packet.count = f.get("GroupId") == null ? 1 : Integer.parseInt(first(f.get("Count"), "1"));
        packet.type = first(f.get("Type"), f.get("GroupId") == null ? "const" : "rand");
        if (packet.count < 1 || amount < packet.count) {
            throw new Refusal("3009", "红包个数错误");
        }
        split(packet);
        account.balance -= amount;
        freshIds.remove(id);
        packets.put(id, packet);
        if (transfer) {
            take(packet, packet.recipient, first(f.get("RNickname"), packet.recipient), first(f.get("RAvatar"), "none"));
            return object("DateTime", date(packet.time));
        }
        return object("ID", id);
    }

    private void split(Packet packet) {
        long rest = packet.amount;
        for (int i = packet.count; i > 0; i--) {
            long share;
            if (i == 1) {
                share = rest;
            } else if ("avg".equals(packet.type)) {
                share = packet.amount / packet.count;
            } else {
                long max = rest - (i - 1); // every later share keeps at least one cent
                share = 1 + (long) (random.nextDouble() * Math.min(max - 1, 2 * rest / i));
            }
            packet.shares.add(share);
            rest -= share;
        }
    }

    private Map<String, String> take(Packet packet, String user, String nickname, String avatar) {
        long share = packet.shares.get(packet.takers.size());
        Map<String, String> taker = new HashMap<>();
        taker.put("UserId", user);
        taker.put("Nickname", nickname);
        taker.put("Avatar", avatar);
        taker.put("Money", money(share));
        taker.put("Time", String.valueOf(System.currentTimeMillis()));
        packet.takers.add(taker);
        account(user).balance += share;
        return taker;
    }

    private JsonObject receive(String me, Account account, Map<String, String> f) {
        Packet packet = packets.get(require(f, "ID"));
        if (packet == null || packet.transfer) {
            throw new Refusal("3012", "红包不存在");
        }
        for (Map<String, String> taker : packet.takers) {
            if (taker.get("UserId").equals(me)) {
                throw new Refusal("3014", "你已经领取过这个红包");
            }
        }
        boolean single = packet.groupId == null;
        if ((single && me.equals(packet.sender)) || ((single || "member".equals(packet.type))
                && packet.recipient != null && !packet.recipient.isEmpty() && !packet.recipient.equals(me))) {
            throw new Refusal("3015", "这个红包不是发给你的");
        }
        if (packet.takers.size() >= packet.count) {
            throw new Refusal("3013", "红包已被领完");
        }
        Map<String, String> taker = take(packet, me, first(f.get("Nickname"), me), first(f.get("Avatar"), "none"));
        JsonObject data = object("ID", packet.id, "MyAmount", taker.get("Money"));
        data.addProperty("LandingPage", "");
        return data;
    }

    private JsonObject detail(String me, Map<String, String> f) {
        Packet packet = packets.get(require(f, "ID"));
        if (packet == null) {
            throw new Refusal("3012", "红包不存在");
        }
        long taken = 0;
        String mine = "0.00";
        long best = -1;
        for (Map<String, String> taker : packet.takers) {
            taken += cents(taker.get("Money"));
            best = Math.max(best, cents(taker.get("Money")));
            if (taker.get("UserId").equals(me)) {
                mine = taker.get("Money");
            }
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("Taken", packet.takers.size());
        stats.addProperty("Total", packet.count);
        stats.addProperty("Amount", money(packet.amount));
        stats.addProperty("TakenAmount", money(taken));
        stats.addProperty("MyAmount", mine);
        stats.addProperty("TimeLength", "");
        JsonObject info = object("ID", packet.id, "Message", packet.greeting);
        info.addProperty("SenderDuid", packet.sender);
        info.addProperty("ReceiverDuid", first(packet.recipient, ""));
        info.addProperty("SenderNickname", packet.senderName);
        info.addProperty("SenderAvatar", packet.senderAvatar);
        info.addProperty("Type", packet.type);
        info.add("Statistics", stats);
        int offset = Integer.parseInt(first(f.get("offset"), "0"));
        int length = Integer.parseInt(first(f.get("length"), "12"));
        JsonArray list = new JsonArray();
        for (int i = offset; i < packet.takers.size() && i < offset + length; i++) {
            Map<String, String> taker = packet.takers.get(i);
            JsonObject row = object("UserId", taker.get("UserId"), "Nickname", taker.get("Nickname"));
            row.addProperty("Money", taker.get("Money"));
            row.addProperty("DateTime", date(Long.parseLong(taker.get("Time"))));
            row.addProperty("Avatar", taker.get("Avatar"));
            row.addProperty("IsMaxAmount", packet.count > 1 && packet.takers.size() == packet.count
                    && cents(taker.get("Money")) == best);
            list.add(row);
        }
        JsonObject group = new JsonObject();
        group.addProperty("Offset", offset);
        group.addProperty("Length", list.size());
        group.add("List", list);
        JsonObject data = new JsonObject();
        data.addProperty("Status", packet.takers.size() >= packet.count ? 1 : 0);
        data.add("Info", info);
        data.add("RecipientsGroup", group);
        return data;
    }

    private JsonObject received(String me, Map<String, String> f) {
        List<JsonObject> rows = new ArrayList<>();
        long total = 0;
        int best = 0;
        for (Packet packet : packets.values()) {
            for (Map<String, String> taker : packet.takers) {
                if (!taker.get("UserId").equals(me) || packet.transfer) {
                    continue;
                }
                total += cents(taker.get("Money"));
                JsonObject row = object("Avatar", packet.senderAvatar, "Nickname", packet.senderName);
                row.addProperty("Money", taker.get("Money"));
                row.addProperty("DateTime", date(Long.parseLong(taker.get("Time"))));
                row.addProperty("ProductName", packet.greeting);
                row.addProperty("Type", packet.type);
                rows.add(0, row);
            }
        }
        JsonObject data = page(rows, f);
        data.addProperty("TotalAmount", money(total));
        data.addProperty("MaxRedpacketCount", best);
        return data;
    }

    private JsonObject sent(String me, Map<String, String> f) {
        List<JsonObject> rows = new ArrayList<>();
        long total = 0;
        for (Packet packet : packets.values()) {
            if (!packet.sender.equals(me) || packet.transfer) {
                continue;
            }
            total += packet.amount;
            JsonObject row = object("Type", packet.type, "Money", money(packet.amount));
            row.addProperty("DateTime", date(packet.time));
            row.addProperty("TotalCount", packet.count);
            row.addProperty("TakenCount", packet.takers.size());
            row.addProperty("ProductName", packet.greeting);
            rows.add(0, row);
        }
        JsonObject data = page(rows, f);
        data.addProperty("TotalAmount", money(total));
        return data;
    }

    private static JsonObject page(List<JsonObject> rows, Map<String, String> f) {
        int offset = Integer.parseInt(first(f.get("offset"), "0"));
        int length = Integer.parseInt(first(f.get("length"), "12"));
        JsonArray list = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + length; i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("Offset", offset);
        data.addProperty("Length", list.size());
        data.addProperty("RedpacketCount", rows.size());
        data.add("List", list);
        return data;
    }

    // ---- cards, real name, password, withdrawal ----

    private JsonObject bindRequest(String me, Account account, Map<String, String> f) {
        String cardNo = require(f, "CardNo");
        String idCard = require(f, "IDCard");
        String name = require(f, "Realname");
        String phone = require(f, "Telephone");
        if (account.realName != null && !(account.realName.equals(name) && account.idCard.equals(idCard))) {
            throw new Refusal("3007", "持卡人须与实名信息一致");
        }
        for (Map<String, String> card : account.cards) {
            if (card.get("CardNo").equals(cardNo)) {
                throw new Refusal("3008", "该银行卡已绑定");
            }
        }
        String bill = sms(me, phone, "bind");
        Map<String, String> pending = bills.get(bill);
        pending.put("CardNo", cardNo);
        pending.put("IDCard", idCard);
        pending.put("Realname", name);
        return object("BillRef", bill);
    }

    private JsonObject bindVerify(String me, Account account, Map<String, String> f) {
        Map<String, String> pending = checkSms(me, f, "bind");
        Map<String, String> card = new HashMap<>();
        card.put("CardId", String.valueOf(ids.incrementAndGet()));
        card.put("CardNo", pending.get("CardNo"));
        card.put("BankName", bankName(pending.get("CardNo")));
        card.put("Telephone", pending.get("Telephone"));
        account.cards.add(card);
        account.realName = pending.get("Realname");
        account.idCard = pending.get("IDCard");
        String captcha = UUID.randomUUID().toString();
        pwdCaptchas.put(captcha, me);
        return object("Captcha", captcha);
    }

    private JsonObject cards(Account account) {
        JsonArray list = new JsonArray();
        for (Map<String, String> card : account.cards) {
            JsonObject row = object("CardId", card.get("CardId"), "Suffix", suffix(card));
            row.addProperty("BankName", card.get("BankName"));
            row.addProperty("QuotaSingleDay", "20000");
            row.addProperty("QuotaSingleItem", "5000");
            row.addProperty("Color", "#D24F44");
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("Cards", list);
        return data;
    }

    private JsonObject withdrawCard(Account account) {
        JsonObject data = new JsonObject(); // empty: no card bound
        if (!account.cards.isEmpty()) {
            data.addProperty("PayPwd", account.payPwd != null ? "1" : "0");
            Map<String, String> card = account.cards.get(0);
            data.addProperty("CardId", card.get("CardId"));
            data.addProperty("CardNo", suffix(card));
            data.addProperty("BankNo", card.get("CardId"));
            data.addProperty("BankName", card.get("BankName"));
            for (String key : new String[]{"Province", "City", "BankBranchName", "BankBranchCode"}) {
                data.addProperty(key, first(card.get(key), ""));
            }
        }
        return data;
    }

    private JsonObject withdraw(Account account, Map<String, String> f) {
        card(account, f.get("CardId"));
        if (account.payPwd == null || !account.payPwd.equals(f.get("PayPwd"))) {
            throw new Refusal("3003", "支付密码错误");
        }
        long amount = cents(require(f, "Amount"));
        if (amount < cents("1")) {
            throw new Refusal("3009", "提现金额不能低于1元");
        }
        if (amount > account.balance) {
            throw new Refusal("1021", "零钱余额不足");
        }
        account.balance -= amount;
        return new JsonObject();
    }

    private Map<String, String> card(Account account, String cardId) {
        for (Map<String, String> card : account.cards) {
            if (card.get("CardId").equals(cardId)) {
                return card;
            }
        }
        throw new Refusal("3004", "银行卡不存在");
    }

    private String sms(String me, String phone, String purpose) {
        String bill = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        Map<String, String> pending = new HashMap<>();
        pending.put("user", me);
        pending.put("purpose", purpose);
        pending.put("code", code);
        pending.put("Telephone", phone);
        bills.put(bill, pending);
        smsCodes.put(phone, code);
        return bill;
    }

    private Map<String, String> checkSms(String me, Map<String, String> f, String purpose) {
        Map<String, String> pending = bills.get(require(f, "BillRef"));
        if (pending == null || !pending.get("user").equals(me) || !pending.get("purpose").equals(purpose)) {
            throw new Refusal("3016", "请重新获取验证码");
        }
        if (!pending.get("code").equals(f.get("Captcha"))) {
            throw new Refusal("3002", "验证码错误");
        }
        bills.remove(f.get("BillRef"));
        return pending;
    }

    private String order(String me, Map<String, String> f) {
        if (cents(require(f, "Amount")) <= 0) {
            throw new Refusal("3009", "金额错误");
        }
        String bill = "bill-" + ids.incrementAndGet();
        unpaidOrders.put(bill, me);
        return bill;
    }

    // ---- little helpers ----

    private Account account(String userId) {
        return accounts.computeIfAbsent(userId, k -> new Account());
    }

    private static String bankName(String cardNo) {
        return cardNo.startsWith("62") ? "中国银行" : "招商银行";
    }

    private static String suffix(Map<String, String> card) {
        String no = card.get("CardNo");
        return no.substring(Math.max(0, no.length() - 4));
    }

    private static String require(Map<String, String> f, String key) {
        String value = f.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refusal("1002", "param " + key + " is empty");
        }
        return value;
    }

    private static String first(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static long cents(String amount) {
        try {
            return new java.math.BigDecimal(amount.trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            throw new Refusal("3009", "金额错误");
        }
    }

    private static String money(long cents) {
        return java.math.BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(time));
    }

    private static JsonObject object(String... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            object.addProperty(pairs[i], pairs[i + 1]);
        }
        return object;
    }

    private static void form(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
