/*
 * Drives the pay-and-send flow for a red packet or a transfer. It acts as the view of a
 * RedPacketTransferPresenter it owns and turns that presenter's async callbacks into screens on
 * RedPacketSendView. startPay or startTransfer stores the packet and queries the wallet.
 * onWalletLoaded then checks remaining limits and picks change, a wallet mode or a bank card,
 * recording the choice in PayInfo.payType (0 change, 1 card, 3 and 4 the two wallet modes).
 * sendRedPacket and submitRedPacket get an id once, keep it for retries, and send; the failure
 * callbacks map server codes to numbered error screens.
 */
package app.redpacket.presenter2;

import android.text.TextUtils;

import app.presenter.BasePresenter;
import app.redpacket.presenter.RedPacketTransferPresenter;
import app.redpacket.presenter.RedPacketTransferPresenter.RedPacketTransferView;
import app.util.PrefStore;
import app.view.RedPacketSendPresenterView;
import app.view.RedPacketSendView;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class RedPacketSendFlowPresenter extends
        BasePresenter<RedPacketSendView> implements RedPacketTransferView,
        RedPacketSendPresenterView<RedPacketSendView> {

    /**
     * Packet of the current request. Every callback reads it, so one of the four entry methods
     * (startPay, startTransfer, sendRedPacket, submitRedPacket) must set it before its callback
     * arrives.
     */
    private RedPacketInfo redPacketInfo;
    private String networkErrorMsg;
    private String payFailedMsgFormat;
    /**
     * Id from generateId or requestTransferTicket. Later sendRedPacket and submitRedPacket calls
     * reuse it, so a retry goes out under the same id. It is cleared only when a send or transfer
     * succeeds with a non-empty result.
     */
    private String pendingRedPacketId;
    /**
     * Decides which remaining allowance onWalletLoaded checks: transferRemain when true,
     * singleRemain otherwise. Only startTransfer sets it.
     */
    private boolean isTransfer;
    private RedPacketTransferPresenter redPacketSender;

    public RedPacketSendFlowPresenter() {
        this.isTransfer = false;
        this.networkErrorMsg = "网络异常，红包发送失败，请稍后重试。";
        this.payFailedMsgFormat = "网络异常，红包发送失败。支付的%1$s元已存入零钱，可下次发送时使用。";
        // Created here with this presenter attached as its view, so its results come back through
        // the callbacks below.
        this.redPacketSender = new RedPacketTransferPresenter();
        redPacketSender.attachView(this);
    }

    // 获取支付信息成功
    @Override
    public void onWalletLoaded(PayInfo bean) {

        try {
            // redPacketAmount is a string, so a non-numeric value throws here and lands in the
            // catch below. A null bankInfoList at size() ends there too.
            double amount = Double.valueOf(redPacketInfo.redPacketAmount);
            double balance = bean.balance;
            boolean isBindCard = bean.isBindCard;
            ArrayList<PayTypeInfo> bankInfoList = bean.bankInfoList;
            int bankCount = bankInfoList.size();

            // Runs before the limit checks, so the wallet availability flags are already on bean
            // when a limit screen receives it.
            updateAvailability(bean, amount);

            int payStatus = -1;
            // An allowance of 0 shows limit screen 3, and one below the amount shows screen 2. For
            // example, singleRemain 100 with amount 200 gives screen 2 and stops the flow.
            if (isTransfer) {
                bean.isTransfer = true;
                if (bean.transferRemain == 0) {
                    mView.showPayLimit(3, bean);
                    return;
                } else if (bean.transferRemain < amount) {
                    mView.showPayLimit(2, bean);
                    return;
                }
            } else {
                if (bean.singleRemain == 0) {
                    mView.showPayLimit(3, bean);
                    return;
                } else if (bean.singleRemain < amount) {
                    mView.showPayLimit(2, bean);
                    return;
                }
            }

            // Change cannot cover the amount. Without a bound card, dispatchPayType chooses among
            // the wallet modes; with one, choosePayChannel can also fall back to the card.
            if (balance == 0 || amount > balance) {
                bean.isChangeAvailable = false;
                if (!isBindCard) {
                    // payStatus becomes 1 when some change exists but too little (balance 30,
                    // amount 50) and 0 when change is empty; otherwise it stays -1.
                    if (amount > balance && balance > 0) {
                        // 余额不足的场景
                        payStatus = 1;
                    } else if (balance == 0) {
                        // 零钱为0
                        payStatus = 0;
                    }

                    dispatchPayType(bean, redPacketInfo, payStatus);
                } else {
                    // Index -1 lets applyBankList preselect the first card whose daily limit
                    // covers the amount.
                    choosePayChannel(bean,
                            amount, bankInfoList, bankCount, -1);
                }
            } else {
                // 零钱可用
                bean.isChangeAvailable = true;
                // Change covers the amount, so payType 0 is the default. With a password and a
                // bound card, choosePayChannel still runs, so the cards are marked and one is
                // preselected on the password screen.
                bean.payType = 0;
                if (bean.hasPwd) {
                    if (isBindCard) {
                        choosePayChannel(bean,
                                amount, bankInfoList, bankCount, -1);
                    } else {
                        mView.showPwdPay(redPacketInfo, bean);
                    }
                } else {
                    // Without a pay password, remain decides whether the direct-pay screen shows
                    // the no-password prompt. For example, remain 200 with amount 300 sets the
                    // prompt.
                    if (bean.remain < amount) {
                        bean.isShowNoPwdPrompt = true;
                    } else {
                        bean.isShowNoPwdPrompt = false;
                    }

                    mView.showDirectPay(redPacketInfo,
                            bean);
                }
            }

        } catch (Exception e) {
            // Any runtime error in the decision, such as a failed number parse, is reported as a
            // toast so the flow still ends on a screen.
            e.printStackTrace();
            mView.showToast("exception error :",
                    "exception error :" + e.getMessage());
        }
    }

    @Override
    public void onWalletFailed(String code, String error) {
        mView.showToast(code, error);
    }

    @Override
    public void onDeviceChanged(String code, String error) {
        mView.showServiceError(code, error);
    }

    // 初始化红包ID成功
    @Override
    public void onIdGenerated(String redPacketId) {
        // Stored both on the packet and as the pending id, so a failed send can be retried under
        // this id.
        redPacketInfo.redPacketId = redPacketId;
        pendingRedPacketId = redPacketId;
        redPacketSender.sendRedPacket(redPacketInfo);
    }

    @Override
    public void onSendSucceeded(String code) {
        // An empty result shows nothing and keeps the pending id.
        if (!TextUtils.isEmpty(code)) {
            mView.showRedPacketResult(code);
            pendingRedPacketId = null;
        }
    }

    @Override
    public void onTransferSucceeded(String result) {
        if (!TextUtils.isEmpty(result)) {
            mView.showTransferResult(result);
            pendingRedPacketId = null;
        }
    }

    @Override
    public void onQueryFailed(String error, String code) {
        String errorMsg = "";
        int errorCode = 0;
        // An empty tradeNo gives code 11 with the plain network message. Otherwise the code is 9
        // and the amount fills %1$s; for example, redPacketAmount "8.88" puts 8.88 into the
        // message.
        if (TextUtils.isEmpty(redPacketInfo.tradeNo)) {
            errorMsg = networkErrorMsg;
            errorCode = 11;
        } else {
            errorMsg = String.format(payFailedMsgFormat,
                    redPacketInfo.redPacketAmount);
            errorCode = 9;
        }
        mView.showSendError(errorCode, errorMsg);
    }

    // 失败后后台自动退款
    @Override
    public void onQuerySucceeded(HashMap<String,Object> map) {
        int code = 0;
        String msg = "网络异常，红包发送失败。红包金额将在24小时后退回到零钱，请注意查收。";
        // Shows the fixed refund message whatever the query returned, with code 11 or 9 chosen by
        // tradeNo as in onQueryFailed.
        if (TextUtils.isEmpty(redPacketInfo.tradeNo)) {
            code = 11;
        } else {
            code = 9;
        }
        mView.showSendError(code, msg);
    }

    @Override
    public void refreshPayState() {
        // Only logs a page view through the sender; no wallet query is made here.
        redPacketSender.logPageView();
    }

    // 转账
    @Override
    public void onTransferFailed(String error, String code) {
        String errorMsg = "";
        int errorCode = 0;
        // Same tradeNo split as onQueryFailed, but with the transfer wording, and the result goes
        // to showTransferError.
        if (TextUtils.isEmpty(redPacketInfo.tradeNo)) {
            errorCode = 11;
            errorMsg = "网络异常，转账发送失败，请稍后重试。";
        } else {
            errorMsg = String.format("网络异常，转账发送失败。支付的%1$s元已存入零钱，可下次发送时使用。",
                    redPacketInfo.redPacketAmount);
            errorCode = 9;
        }
        mView.showTransferError(errorCode, errorMsg);
    }

    @Override
    public void sendRedPacket(RedPacketInfo info) {
        redPacketInfo = info;
        // A first call has no pending id and goes through generateId and then onIdGenerated. A
        // later call reuses the stored id and sends at once.
        if (TextUtils.isEmpty(pendingRedPacketId)) {
            redPacketSender.generateId();
        } else {
            info.redPacketId = pendingRedPacketId;
            redPacketSender.sendRedPacket(info);
        }
    }

    @Override
    public void startTransfer(RedPacketInfo redPacketInfo) {
        // Set before the query so that onWalletLoaded checks transferRemain for this request.
        isTransfer = true;
        this.redPacketInfo = redPacketInfo;
        redPacketSender.queryWallet();
    }

    @Override
    public void startPay(RedPacketInfo info) {
        redPacketInfo = info;
        redPacketSender.queryWallet();
    }

    @Override
    public void submitRedPacket(RedPacketInfo info) {
        redPacketInfo = info;
        // Transfer counterpart of sendRedPacket: the id comes from requestTransferTicket through
        // onTicketReceived unless one is already pending.
        if (TextUtils.isEmpty(pendingRedPacketId)) {
            redPacketSender.requestTransferTicket();
        } else {
            info.redPacketId = pendingRedPacketId;
            redPacketSender.transferRedPacket(info);
        }
    }

    @Override
    public void onTicketReceived(String redPacketId) {
        redPacketInfo.redPacketId = redPacketId;
        pendingRedPacketId = redPacketId;
        redPacketSender.transferRedPacket(redPacketInfo);
    }

    @Override
    public void onSendFailed(String code, String msg) {
        // An empty code is ignored. Code 101 asks the sender to changeDevice, and 3003 and 3005
        // become auth screens 5 and 6. The rest map to 8 for 1021, 10 for -100 and 9 otherwise,
        // then go to handleError.
        if (!TextUtils.isEmpty(code)) {
            if (code.equals("101")) {
                queryPayStatus();
            } else if (code.equals("3003")) {
                mView.showAuthError(
                        5, msg);
            } else if (code.equals("3005")) {
                mView.showAuthError(6, msg);
            } else {
                int errorCode = 0;
                if (code.equals("1021")) {
                    errorCode = 8;
                } else if (code.equals("-100")) {
                    errorCode = 10;
                } else {
                    errorCode = 9;
                }

                handleError(errorCode, msg);
            }
        }

    }

    @Override
    public void onTicketFailed(String code, String msg) {
        // Same table as onSendFailed without the -100 case. Here the mapped code goes straight to
        // showTransferError.
        if (!TextUtils.isEmpty(code)) {
            if (code.equals("101")) {
                queryPayStatus();
            } else if (code.equals("3003")) {
                mView.showAuthError(
                        5, msg);
            } else if (code.equals("3005")) {
                mView.showAuthError(6, msg);
            } else {
                int errorCode = 0;
                if (code.equals("1021")) {
                    errorCode = 8;
                } else {
                    errorCode = 9;
                }

                mView.showTransferError(errorCode, msg);
            }
        }
    }

    @Override
    public void onDeviceChangeFailed(String code, String error) {
        int errorCode = 0;
        String errorMsg = "";
        // Only code 3011 splits on tradeNo like onQueryFailed, and in this case the format is
        // filled with myAmount. Any other code, an empty one included, shows screen 7 with the
        // server's text.
        if (!TextUtils.isEmpty(code)
                && code.equals("3011")) {
            if (TextUtils.isEmpty(redPacketInfo.tradeNo)) {
                errorCode = 11;
                errorMsg = networkErrorMsg;
            } else {
                errorCode = 9;
                errorMsg = String.format(payFailedMsgFormat,
                        redPacketInfo.myAmount);
            }
        } else {
            errorCode = 7;
            errorMsg = error;
        }
        mView.showSendError(errorCode, errorMsg);
    }

    @Override
    public void onIdFailed(String code, String error) {
        // code must not be null here, since it is compared directly. Code 1025 shows screen 12 and
        // any other code shows screen 7.
        if (code.equals("1025")) {
            mView.showSendError(12, error);
        } else {
            mView.showSendError(7, error);
        }
    }

    /**
     * 处理10和9的错误
     */
    private void handleError(int errorCode, String msg) {
        // Code 10 requests the first page of 12 records for the pending id through requestPay;
        // code 9 shows the send error.
        if (errorCode == 10) {
            requestPay(pendingRedPacketId, 0, 12);
        } else if (errorCode == 9) {
            mView.showSendError(errorCode, msg);
        }
    }

    public void queryPayStatus() {
        // Reached from onSendFailed and onTicketFailed when the code is 101.
        redPacketSender.changeDevice();
    }

    public void requestPay(String transactionNo,
                           int start, int size) {
        redPacketSender.queryRecords(transactionNo, start, size);
    }

    private void updateAvailability(PayInfo bean, double amount) {
        if (bean.isAliPaySupported) {
            // Remains arrive as strings. A mode is available only when its remain is non-zero and
            // at least the amount; for example, remain "50" with amount 80 gives false. An
            // unsupported mode keeps its previous flag.
            double aliPayRemain = Double.valueOf(bean.aliPayRemain);
            bean.isAliPayAvailable = !(aliPayRemain == 0) && !(aliPayRemain < amount);
        }
        if (bean.isWxPaySupported) {
            double wxRemain = Double.valueOf(bean.wxPayRemain);
            bean.isWxPayAvailable = !(wxRemain == 0) && !(wxRemain < amount);
        }
    }

    private void applyBankList(PayInfo bean,
                               double amount, ArrayList<PayTypeInfo> bankInfoList, int bankCount,
                               int index) {
        ArrayList<PayTypeInfo> tempList = new ArrayList<PayTypeInfo>();
        // A card whose singleDayLimit is below the amount is marked unusable and raises
        // maxJdAvailable when its limit is higher. The first usable card becomes index if none was
        // given. With amount 500 and limits 200, 1000, 300: card 0 is off (max 200), card 1 is on
        // and chosen, and card 2 is off (max 300).
        for (int i = 0; i < bankCount; i++) {
            PayTypeInfo bankInfo = bankInfoList.get(i);
            double singleDayLimit = Double.valueOf(bankInfo.singleDayLimit);
            if (singleDayLimit < amount) {
                if (singleDayLimit > bean.maxJdAvailable) {
                    bean.maxJdAvailable = singleDayLimit;
                }
                bankInfo.jdAvailable = false;
            } else {
                // 银行卡限额可用
                bankInfo.jdAvailable = true;
                if (index == -1) {
                    index = i;
                }
            }

            tempList.add(bankInfo);
        }
        // The new list holds the same card objects, now with jdAvailable set.
        bean.bankInfoList = tempList;
        // When no card is usable, pay limit 0 is shown unless payType is 0. In that case the
        // password screen opens with no card preselected, to pay from change.
        if (index == -1 && bean.payType != 0) {
            mView.showPayLimit(0,
                    bean);
        } else {
            // The range check keeps index -1 (payType 0 with no usable card) from reading the
            // list. Otherwise the chosen card's phone, bank name, suffix and id go onto bean for
            // the password screen.
            if (index >= 0 && index < bankCount) {
                bean.phoneNo = bankInfoList.get(index).phoneNo;
                bean.bankName = bankInfoList.get(index).bankName;
                bean.cardSuffix = bankInfoList.get(index).cardSuffix;
                bean.bankCardId = bankInfoList.get(index).bankCardId;
            }
            mView.showPwdPay(redPacketInfo,
                    bean);
        }
    }

    private void dispatchPayType(PayInfo bean,
                                 RedPacketInfo redPacketInfo, int status) {
        // Reached only without a bound card. When the stored type is -1, payModeList order
        // decides: "JdPay" entries are skipped, and the first available wallet entry sets payType
        // 3 or 4 and shows direct pay. With no list, 3 is tried before 4.
        int recentType = PrefStore.getInstance()
                .getRecentPayType();
        if (recentType == -1) {
            ArrayList<String> payModeList = bean.payModeList;
            if (payModeList != null && payModeList.size() > 0) {
                for (int i = 0; i < payModeList.size(); i++) {
                    if (!payModeList.get(i).equals("JdPay")) {
                        if (bean.isAliPayAvailable
                                && payModeList.get(i).equals("AliPay")) {
                            bean.payType = 3;
                        } else if (bean.isWxPayAvailable
                                && payModeList.get(i).equals("WxPay")) {
                            bean.payType = 4;
                        } else {
                            continue;
                        }
                        mView.showDirectPay(redPacketInfo, bean);
                        break;
                    }
                }

                // If neither wallet mode is available, the no-pay screen gets the payStatus worked
                // out in onWalletLoaded.
                if (bean.isAliPayAvailable || bean.isWxPayAvailable) {

                } else {
                    mView.showNoPayAvailable(redPacketInfo, bean,
                            status);
                }
            } else {
                if (bean.isAliPayAvailable) {
                    bean.payType = 3;
                    mView.showDirectPay(redPacketInfo, bean);
                } else if (bean.isWxPayAvailable) {
                    bean.payType = 4;
                    mView.showDirectPay(redPacketInfo, bean);
                } else {
                    mView.showNoPayAvailable(redPacketInfo, bean,
                            status);
                }
            }
        } else {
            // A stored type of 4 or 3 allows only that mode; any other stored value shows the
            // no-pay screen.
            if (PrefStore.getInstance()
                    .getRecentPayType() == 4) {
                if (!bean.isWxPayAvailable) {
                    mView.showNoPayAvailable(redPacketInfo, bean,
                            status);
                } else {
                    bean.payType = 4;
                    mView.showDirectPay(redPacketInfo, bean);
                }
            } else if (PrefStore.getInstance()
                    .getRecentPayType() == 3) {
                if (!bean.isAliPayAvailable) {
                    mView.showNoPayAvailable(redPacketInfo, bean,
                            status);
                } else {
                    bean.payType = 3;
                    mView.showDirectPay(redPacketInfo, bean);
                }
            } else {
                mView.showNoPayAvailable(redPacketInfo, bean,
                        status);
            }
        }
    }

    private void choosePayChannel(PayInfo bean,
                                  double amount, ArrayList<PayTypeInfo> bankInfoList, int bankCount,
                                  int index) {
        // Reached with a bound card. With no stored type, change is used when available (payType
        // 0, cards still marked). Otherwise the first payModeList entry that is an available
        // wallet or "JdPay" wins; with no list, the order is 3, then 4, then card payment (1).
        if (PrefStore.getInstance()
                .getRecentPayType() == -1) {
            if (bean.isChangeAvailable) {
                bean.payType = 0;
                applyBankList(bean, amount, bankInfoList, bankCount, index);
            } else {
                ArrayList<String> payModeList = bean.payModeList;
                if (payModeList != null && payModeList.size() > 0) {
                    for (int i = 0; i < payModeList.size(); i++) {
                        if (bean.isAliPayAvailable
                                && payModeList.get(i).equals("AliPay")) {
                            bean.payType = 3;
                            mView.showDirectPay(redPacketInfo, bean);
                            break;
                        } else if (bean.isWxPayAvailable
                                && payModeList.get(i).equals("WxPay")) {
                            bean.payType = 4;
                            mView.showDirectPay(redPacketInfo, bean);
                            break;
                        } else if (payModeList.get(i).equals("JdPay")) {
                            bean.payType = 1;
                            applyBankList(bean, amount, bankInfoList, bankCount, index);
                            break;
                        }
                    }

                } else {
                    if (bean.isAliPayAvailable) {
                        bean.payType = 3;
                        mView.showDirectPay(redPacketInfo, bean);
                    } else {
                        if (bean.isWxPayAvailable) {
                            bean.payType = 4;
                            mView.showDirectPay(redPacketInfo, bean);
                        } else {
                            bean.payType = 1;
                            applyBankList(bean, amount, bankInfoList, bankCount, index);
                        }
                    }
                }
            }
        } else {
            // With a stored type, change still comes first. Otherwise the stored wallet mode is
            // used when available, and every other case falls back to card payment.
            if (bean.isChangeAvailable) {
                bean.payType = 0;
                applyBankList(bean, amount, bankInfoList, bankCount, index);
            } else {
                if (PrefStore.getInstance()
                        .getRecentPayType() == 4) {
                    if (!bean.isWxPayAvailable) {
                        bean.payType = 1;
                        applyBankList(bean, amount, bankInfoList, bankCount, index);
                    } else {
                        bean.payType = 4;
                        mView.showDirectPay(redPacketInfo, bean);
                    }
                } else if (PrefStore.getInstance()
                        .getRecentPayType() == 3) {
                    if (!bean.isAliPayAvailable) {
                        bean.payType = 1;
                        applyBankList(bean, amount, bankInfoList, bankCount, index);
                    } else {
                        bean.payType = 3;
                        mView.showDirectPay(redPacketInfo, bean);
                    }
                } else {
                    bean.payType = 1;
                    applyBankList(bean, amount, bankInfoList, bankCount, index);
                }
            }
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // The inner presenter made in the constructor is detached together with this one.
        redPacketSender.detachView();
    }
}
