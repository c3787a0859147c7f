/*
 * Phone top-up screen: it formats a number typed or picked from contacts as 3-4-4 digits, looks up
 * the number's city and operator, loads the top-up amounts into a grid of tiles, and asks the
 * server for a product id when a tile is tapped. Payment starts when a PayRequest event arrives.
 * startPayment stores amount, balance and channel in fields and records the server's order number,
 * which onActivityResult, onRechargeSuccess and handlePayResult read later to confirm the order
 * and open the success or failure screen. When currencyType is 1 the order is paid in one server
 * call and confirmed at once. Otherwise it goes through the Ping++ PaymentActivity and comes back
 * through request code 100.
 */
package com.dorsario.lock.community.pay;

import com.dorsario.component.bean.ApiResponse;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.EventBus;
import com.dorsario.lock.library.util.NetworkUtils;
import app.tracking.StatsReporter;
import app.ui.helper.KeyboardUtils;
import app.common.ui.toast.ToastUtil;

import com.pingplusplus.android.PaymentActivity;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.life.LifePayHomeFragment;
import com.dorsario.lock.community.pay.bean.MobileBean;
import com.dorsario.lock.community.pay.bean.OrderCheckBean;
import com.dorsario.lock.community.pay.bean.PhoneValueBean;
import com.dorsario.lock.community.property.LifePayFailureFragment;
import com.dorsario.lock.community.property.LifePaySuccessFragment;
import com.dorsario.lock.community.property.bean.PayResultBean;
import com.dorsario.lock.event.payment.PayFinishedEvent;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.util2.CodeExtractor;
import com.dorsario.lock.util2.CursorUtils;
import com.dorsario.lock.message.bean.ContactBean;
import com.dorsario.lock.message.fragments.PhoneBookFragment;
import com.dorsario.lock.network.service.PaymentApi;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 手机充值界面
 */
public class MobilePayFragment extends BaseFragment implements TextWatcher, BackPressHandler {

    /**
     * Holds the number as digits grouped 3-4-4 with single spaces, at most 13 characters.
     * onTextChanged and fillContact keep it in that form.
     */
    private EditText phoneInput;
    private TextView phoneNameView;
    private TextView phoneAreaView;
    private PaymentApi apiService;
    private LinearLayout emptyLayout, dataLayout;

    /**
     * Maps a digits-only number to the name and area text shown for it, so picking the same number
     * again skips the getMobileDetails request. Only successful lookups are stored.
     */
    private Map<CharSequence, Pair<CharSequence, CharSequence>> nameAreaCache = new HashMap<>();

    /**
     * The in-flight getMobileDetails lookup, kept so fillContact can cancel it before starting one
     * for a new number.
     */
    private Subscription queryingSubscription;

    /**
     * Set from the server response in startPayment, then used by the confirm, check and result
     * screens. It stays unset until a payment request has succeeded.
     */
    private String orderNo;

    /**
     * Balance part and external-payment part of the current payment, copied from the PayRequest.
     * Their sum is reported as the order total.
     */
    private double mBalance;
    private double mAmount;

    /**
     * Payment channel code as a string: "1", "2" or "3", matched by trackPayChannel and
     * handlePayResult.
     */
    private String mChannel;

    /**
     * Reports the chosen channel under the recharge event. A channel other than 1, 2 or 3 reports
     * nothing.
     */
    private void trackPayChannel(int channel) {
        switch(channel) {
            case 1:
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge", "支付宝");
                break;
            case 2:
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge", "微信");
                break;
            case 3:
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge", "银联");
                break;
        }
    }

    /**
     * Tells the server the client saw a successful payment, then opens the success screen. The
     * success screen opens whether or not that call succeeds, because the payment itself already
     * went through.
     */
    private void onRechargeSuccess() {
        showWaitingProgress();
        StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge", "充值成功");
        sendRequest(ApiClient.getInstance().getPaymentApi().clientPaySuccess(orderNo), new Action1<PayResultBean>() {
            @Override
            public void call(PayResultBean result) {
                EventBus.getDefault().post(new PayFinishedEvent());
                ToastUtil.showText(getString(R.string.pay_succ), getContext());
                dismissProgress();
                // The total shown is mAmount + mBalance; for example, a payAmount of 45.00 with
                // 5.00 taken from the balance is shown as 50.00.
                LifePaySuccessFragment.openSuccess(getContext(), mChannel, orderNo, mAmount + mBalance, mBalance, 0, result.coupon, 4, "");
            }
        }, new Action1<Throwable>() {
            // On error no PayFinishedEvent is posted and no coupon is passed, but the user still
            // sees success.
            @Override
            public void call(Throwable throwable) {
                ToastUtil.showText(getString(R.string.pay_succ), getContext());
                dismissProgress();
                LifePaySuccessFragment.openSuccess(getContext(), mChannel, orderNo, mAmount + mBalance, mBalance, 0, null, 4, "");
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 comes from the PhoneBookFragment picker started in onViewCreated, and 100
        // comes from the PaymentActivity started in startPayment.
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    ContactBean bean = (ContactBean) data.getParcelableExtra("extra.contact");

                    // The phone is replaced by its extracted digits before fillContact, so the
                    // cache key and lookup use the bare number; a null result means the contact
                    // has no usable mobile number.
                    String phoneCode  = CodeExtractor.extractCode(bean.phone);
                    bean.phone = phoneCode;
                    if (phoneCode != null) {
                        fillContact(bean);
                        boolean isPhoneCode = true && CodeExtractor.extractCode(phoneInput.getText().toString()) != null;
                        setPayButtonsEnabled(isPhoneCode);
                    } else {
                        Context ctx = getContext();
                        ToastUtil.showText(getString(R.string.login_phone_number_not_right), ctx);
                    }
                }
                break;
            // Reads only the NUMBER column of the first row of the returned contact URI and shows
            // a toast when it is not a valid number.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();

                    Context context = getContext();
                    Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String code = CodeExtractor.extractCode(cursor.getString(0));
                            if (code == null) {
                                ToastUtil.showText(getString(R.string.login_phone_number_not_right), context);
                            }
                        }
                        CursorUtils.closeCursor(cursor);
                        cursor.close();
                    }
                }
                break;
            // A result other than "success" is not trusted as a failure: the server is asked for
            // the order status first.
            case 100: {
                String payResult = data.getExtras().getString("pay_result");
                //错误信息
                String errorMsg = data.getExtras().getString("error_msg");
                //额外信息
                String extraMsg = data.getExtras().getString("extra_msg");

                if ("success".equals(payResult)) {
                    onRechargeSuccess();
                } else {
                    showWaitingProgress();
                    sendRequest(ApiClient.getInstance().getPaymentApi().checkPayResult(orderNo), new Action1<OrderCheckBean>() {
                        @Override
                        public void call(OrderCheckBean result) {
                            dismissProgress();

                            // A status of 3 is handled as paid; any other status falls back to the
                            // payment client's own result string.
                            if (result.status != 3) {
                                handlePayResult(payResult);
                                return;
                            }
                            onRechargeSuccess();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // If the status check itself fails, the client's result string decides
                            // the outcome.
                            dismissProgress();
                            handlePayResult(payResult);
                        }
                    });
                }

                break;
            }
        }
    }

    /**
     * Enables or disables all six amount tiles together, so an amount can only be tapped while the
     * input holds a valid number.
     */
    private void setPayButtonsEnabled(boolean enabled) {
        getView().findViewById(R.id.ll_one).setEnabled(enabled);
        getView().findViewById(R.id.ll_two).setEnabled(enabled);
        getView().findViewById(R.id.ll_three).setEnabled(enabled);
        getView().findViewById(R.id.ll_four).setEnabled(enabled);
        getView().findViewById(R.id.ll_five).setEnabled(enabled);
        getView().findViewById(R.id.ll_six).setEnabled(enabled);
    }

    /**
     * Validates the number, formats the amount with two decimals and asks the server for a product
     * id, which is handed to PayDetailDialog together with the number and amount.
     */
    private void submitRecharge(final double amount) {
        String phoneNumber = CodeExtractor.extractCode(phoneInput.getText().toString());
        if (TextUtils.isEmpty(phoneNumber)) {
            Context ctx = getContext();
            ToastUtil.showText(getString(R.string.login_phone_number_not_right), ctx);
            return;
        }
        showWaitingProgress();
        // The amount tile value 30 is sent as "30.00".
        sendRequest(ApiClient.getInstance().getPaymentApi().makeProductId(phoneNumber, "" + String.format("%.02f", amount), "", "4", ""), new Action1<Map<String, String>>() {
            @Override
            public void call(Map<String, String> stringStringMap) {
                dismissProgress();
                // The product id is read from the "ProductId" key of the response map.
                new PayDetailDialog(getContext(), phoneNumber, amount, stringStringMap.get("ProductId")).show();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dismissProgress();
                Context ctx = getContext();
                ToastUtil.showError(throwable, ctx);
            }
        });
    }

    /**
     * Fetches the available amounts. On success it shows the data layout and fills the tiles; on
     * failure it shows the empty layout, whose reload button calls this method again.
     */
    private void loadPayValues(final View view) {
        Observable<ApiResponse<PhoneValueBean>> responseObservable = apiService.createTelOrder("");
        showWaitingProgress();
        sendRequest(responseObservable, new Action1<PhoneValueBean>() {
            @Override
            public void call(PhoneValueBean result) {
                dismissProgress();
                emptyLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.VISIBLE);
                showPayValues(view, result.payValues);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dismissProgress();
                emptyLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Maps the payment client's result: "cancel" ends the flow and opens order history, "invalid"
     * reports that the channel's app is not installed, and anything else opens the failure screen.
     */
    private void handlePayResult(String result) {
        if (TextUtils.equals("cancel", result)) {
            EventBus.getDefault().post(new PayFinishedEvent());
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge", "取消支付");
            TelOrderHistoryFragment.start(getContext());
        } else if (TextUtils.equals("invalid", result)) {
            // The Alipay label is the default, so an unknown channel is still reported as Alipay.
            String appName = "支付宝";
            if (TextUtils.equals("1", mChannel)) {
                appName = "支付宝";
            } else if (TextUtils.equals("2", mChannel)) {
                appName = "微信";
            } else if (TextUtils.equals("3", mChannel)) {
                appName = "银联";
            }

            ToastUtil.showText("您还未安装" + appName, getContext());
            TelOrderHistoryFragment.start(getContext());
        } else {
            // The failure screen receives mAmount alone, not the sum used on the success screen.
            LifePayFailureFragment.openWithBalance(getContext(), mChannel, orderNo, mAmount, mBalance, 4, "");
        }
    }

    @Override
    public boolean handleBackPress() {
        // Hides the soft keyboard and always returns false.
        KeyboardUtils.hideCurrentKeyboard(getActivity());

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comm_mobile_pay, container, false);
    }

    /**
     * Keeps the input formatted as 3-4-4 digits, for example "138 1234 5678". It first works out
     * where the cursor should land, then rebuilds the text only when start stays at -1 or above.
     * Its own setText call re-enters here with start 0 and a nonzero before, which sets start to
     * -1 and stops the recursion.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean restart = false;
        // Deletion: if the character before the cursor is a separator space, the cursor steps back
        // over it. Deleting '1' in "138 1234" gives start 4 and then 3.
        if (before > 0) {
            if (start > 0) {
                if (s.charAt(start - 1) == ' ') {
                    start--;
                }
            } else {
                // Replacing from position 0, as setText does, is not reformatted.
                start = -1;
            }
        } else {
            // An insertion of a different length than what it replaced; a same-length replacement
            // is left as typed.
            if (count > 0 && before != count) {
                String altStr = s.subSequence(start, start + count).toString();

                // Pasted text with non-digits keeps only its digits.
                if (!altStr.matches("\\d{" + count + "}")) {
                    altStr = altStr.replaceAll("\\D", "");
                }

                // Trim the inserted digits so the text stays within 11 digits plus 2 spaces
                int newLength = s.length() - count + altStr.length();
                if (newLength > 11 + 2 && altStr.length() > 0) {
                    // Pasting "567890" after "138 1234" gives newLength 14 - 6 + 6 = 14, so one
                    // digit is cut and "56789" is kept.
                    altStr = altStr.subSequence(0, Math.max(0, altStr.length() - (newLength - 13))).toString();
                }

                // s becomes a plain string with the cleaned insert, and start moves to just past
                // it.
                s = s.subSequence(0, start) + altStr + s.subSequence(start + count, s.length());
                start += altStr.length();

                // A cursor landing at 4 or 9 sits where a space will be inserted, so it moves one
                // past it. Typing the fourth digit into "138" gives start 4, then 5, in "138 1".
                if (start == 3 + 1 || start == 8 + 1) {
                    start++;
                }
            } else {
                start = -1;
            }
        }

        if (start > -1) {
            restart = true;
        }

        if (restart) {
            // Spaces are stripped and reinserted at offsets 3 and 8: 10 digits "1382345678" become
            // "138 2345 678", and 5 digits become "138 12".
            CharSequence ns = s.toString().replaceAll("\\s", "");

            if (ns.length() > 7) {
                ns = new StringBuilder(ns).insert(3, ' ').insert(8, ' ').toString();
            } else if (ns.length() > 3) {
                ns = new StringBuilder(ns).insert(3, ' ').toString();
            }

            phoneInput.setText(ns);
            phoneInput.setSelection(start);

            // The name and area belong to the previous number, so they are cleared on every edit.
            phoneNameView.setText("");
            phoneAreaView.setText("");

            boolean isPhoneCode = true && CodeExtractor.extractCode(ns.toString()) != null;
            setPayButtonsEnabled(isPhoneCode);

            // A full 11-digit number that CodeExtractor accepts closes the keyboard and triggers
            // the area lookup with no contact name.
            if (ns.length() == 11 + 2 && CodeExtractor.extractCode(ns.toString()) != null) {
                KeyboardUtils.hideCurrentKeyboard(getActivity());

                ContactBean bean = new ContactBean("", ns.toString().replaceAll("\\s", ""));
                fillContact(bean);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * apiService and the view fields are assigned before loadPayValues and fillContact run, since
     * both use them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ADJUST_NOTHING keeps the layout from resizing or panning when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        apiService = ApiClient.getInstance().getPaymentApi();
        getTitleBar().setRightTextButton("充值记录", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TelOrderHistoryFragment.start(getContext());

            }
        });
        view.findViewById(R.id.iv_contact).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 2 is the code handled by onActivityResult for the picked contact.
                PhoneBookFragment.startPickerForFragment(MobilePayFragment.this, 2);
            }
        });
        view.findViewById(R.id.btn_help).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = ApiClient.STATIC_BASE_URL.concat("/lifePaymentHelp/helpTJ.html");
                WebViewFragment.startWithTitle(url, getString(R.string.life_help_center), getContext());
            }
        });
        phoneInput = (EditText) view.findViewById(R.id.tv_phone_number);
        phoneNameView = (TextView) view.findViewById(R.id.tv_phone_name);
        phoneAreaView = (TextView) view.findViewById(R.id.tv_phone_area);

        emptyLayout = (LinearLayout) view.findViewById(R.id.fl_not_data);
        dataLayout = (LinearLayout) view.findViewById(R.id.fl_data);

        phoneInput.addTextChangedListener(this);
        view.findViewById(R.id.btn_weibo_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPayValues(view);
            }
        });
        view.findViewById(R.id.mobilepay_life).setOnClickListener(v ->{
            LifePayHomeFragment.start(getContext());
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Living_expenses_entrance", "生活缴费导量入口");
        });
        // Without a network the amount request is not sent; the empty layout's reload button
        // retries.
        if(!NetworkUtils.isNetworkAvailable(getActivity())){
            emptyLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }else {
            loadPayValues(view);
        }

        // Prefills the signed-in user's number with spaces removed, labelled with the bound-number
        // string, which also starts its area lookup.
        ContactBean bean = new ContactBean(getString(R.string.account_binding_number), SessionHelper.getCurrentPhone(getContext()).replaceAll("\\s", ""));
        fillContact(bean);

        //获取支付请求

        subscribeEvent(PayRequest.class, request -> {
            // Each PayRequest event delivered to this subscription starts a payment for the number
            // currently in the input.
            startPayment(request);
        });
    }

    /**
     * Shows a number with its name and starts or reuses the area lookup. bean.phone must have at
     * least 8 characters, since inserting a space at offset 8 of a shorter string throws.
     */
    private void fillContact(ContactBean bean) {
        String ns = bean.phone;

        ns = new StringBuilder(ns).insert(3, ' ').insert(8, ' ').toString();

        // The listener is detached so onTextChanged does not reformat the text or clear the name
        // and area just set.
        phoneInput.removeTextChangedListener(this);
        phoneInput.setText(ns);
        phoneInput.setSelection(ns.length());
        phoneInput.addTextChangedListener(this);

        phoneNameView.setText(bean.name);
        phoneAreaView.setText("");

        // Cancels a previous lookup so its late response cannot overwrite the area for the new
        // number.
        if (queryingSubscription != null && !queryingSubscription.isUnsubscribed()) {
            queryingSubscription.unsubscribe();
        }

        // On a cache hit the cached name replaces bean.name, because the name stored at lookup
        // time is restored.
        Pair<CharSequence, CharSequence> pair = nameAreaCache.get(bean.phone);
        if (pair != null) {
            phoneNameView.setText(pair.first);
            phoneAreaView.setText(pair.second);
        } else {
            queryingSubscription = sendRequest(apiService.getMobileDetails(bean.phone), new Action1<MobileBean>() {
                @Override
                public void call(MobileBean mobileBean) {
                    // Without a name the area stands alone; with one it is wrapped in parentheses
                    // to follow the name.
                    if (TextUtils.isEmpty(bean.name)) {
                        phoneAreaView.setText(mobileBean.city + mobileBean.operator);
                    } else {
                        phoneAreaView.setText("(" + mobileBean.city + mobileBean.operator + ")");
                    }
                    // The pair is read back from the two views, so it caches exactly the text
                    // shown.
                    nameAreaCache.put(bean.phone, Pair.create(phoneNameView.getText(), phoneAreaView.getText()));
                }
            }, new Action1<Throwable>() {
                // A failed lookup leaves the area empty and caches nothing, so the next fill tries
                // again.
                @Override
                public void call(Throwable throwable) {

                }
            });
        }
    }

    /**
     * Fills tiles in a grid of three per row: value i goes to row i / 3, column i % 3, so index 4
     * lands in row 1, column 1. The container must already have enough rows and cells for the
     * list.
     */
    private void showPayValues(View view, List<Integer> payValues) {
        LinearLayout llContainer = (LinearLayout) view.findViewById(R.id.container);
        for (int i = 0; i < payValues.size(); i++) {
            ViewGroup llRow = (ViewGroup) llContainer.getChildAt(i / 3);
            LinearLayout llValue = (LinearLayout) llRow.getChildAt(i % 3);
            llValue.setVisibility(View.VISIBLE);
            TextView lvView = (TextView) llValue.getChildAt(0);
            lvView.setText(payValues.get(i) + getString(R.string.yuan));
            // The integer value is stored as the tile's tag and read back on tap as the amount.
            llValue.setTag(payValues.get(i));
            llValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The tag goes through toString and parseInt; any failure is only printed
                        // and no recharge is sent.
                        double amount = Integer.parseInt(view.getTag().toString());
                        submitRecharge(amount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * The requests run asynchronously, so the tracking calls at the end run right after they are
     * sent, not after they finish.
     */
    private void startPayment(PayRequest request) {
        String number = CodeExtractor.extractCode(phoneInput.getText().toString());
        // These fields are read later by the result callbacks and onActivityResult, so they are
        // set before any request is made.
        mAmount = request.payAmount;
        mChannel = request.channel;
        mBalance = request.balancePayAmount;
        showWaitingProgress();



        // currencyType 1 is paid with a single pay call and no external payment app, then
        // confirmed straight away.
        if (request.currencyType == 1) {
            sendRequest(apiService.pay(3, "" + request.productId, String.format("%.02f", request.balancePayAmount), ""), new Action1<PayResultBean>() {
                @Override
                public void call(PayResultBean result) {
                    // The order number comes from the PayResultBean here, but from the "OrderNo"
                    // map key in the other branch.
                    orderNo = result.orderNo;
                    sendRequest(ApiClient.getInstance().getPaymentApi().clientPaySuccess(orderNo), new Action1<PayResultBean>() {
                        @Override
                        public void call(PayResultBean result) {
                            EventBus.getDefault().post(new PayFinishedEvent());
                            ToastUtil.showText(getString(R.string.pay_succ), getContext());
                            dismissProgress();
                            LifePaySuccessFragment.openSuccess(getContext(), mChannel, orderNo, mAmount + mBalance, mBalance, 0, result.coupon, 4, "");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // As in onRechargeSuccess, the user sees success even when the confirm
                            // call fails, with no coupon.
                            ToastUtil.showText(getString(R.string.pay_succ), getContext());
                            dismissProgress();
                            LifePaySuccessFragment.openSuccess(getContext(), mChannel, orderNo, mAmount + mBalance, mBalance, 0, null, 4, "");
                        }
                    });
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    dismissProgress();
                    Context ctx = getContext();
                    ToastUtil.showError(throwable, ctx);
                }
            });
        } else {
            // First creates the order, then asks continuePayment for a charge on the chosen
            // channel.
            sendRequest(apiService.payWithChannel(3, "" + request.productId, String.format("%.02f", request.balancePayAmount), "", "-1"), new Action1<Map<String, String>>() {
                @Override
                public void call(Map<String, String> stringStringMap) {
                    orderNo = stringStringMap.get("OrderNo");
                    final String channel = "" + request.channel;
                    sendRequest(ApiClient.getInstance().getPaymentApi().continuePayment(orderNo, channel), new Action1<Map<String, String>>() {
                        @Override
                        public void call(Map<String, String> stringStringMap) {
                            dismissProgress();
                            String charge = stringStringMap.get("Charge");
                            Intent intent = new Intent(getContext(), PaymentActivity.class);
                            // The "Charge" string from the server is passed to the Ping++
                            // PaymentActivity under its CHARGE extra key.
                            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                            // Request code 100 sends the payment result back to onActivityResult.
                            startActivityForResult(intent, 100);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            dismissProgress();
                            // This failure screen uses request.amount rather than mAmount.
                            LifePayFailureFragment.openWithBalance(getContext(), mChannel, orderNo, request.amount, mBalance, 4, "");
                        }
                    });
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    dismissProgress();
                    Context ctx = getContext();
                    ToastUtil.showError(throwable, ctx);
                }
            });
        }
        StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge", "点击去支付");

        // Balance use is reported only when some balance was applied.
        if (mBalance != 0) {
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge", "样例钱包余额");
        }

        trackPayChannel(Integer.parseInt(mChannel));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Opens this fragment inside a TitleBarFragmentActivity titled with the wallet type string.
     */
    public static void start(Context context) {
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.item_wallet_whole_type), null, MobilePayFragment.class);
        context.startActivity(intent);
    }
}
