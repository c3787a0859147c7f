/*
 * Shows the stored town map image with one pin per merchant, and lets the user filter the pins by
 * category. The static open decides whether the map must be downloaded first. If so, downloadMap
 * fetches the merchant list, saves the map URL and starts the download, and its listener later
 * calls start with the fetched items. loadMap sets the local image and builds pins either from
 * those items or from a fresh merchant request. The loading dialog closes when both the image and
 * the pins are in place. The static subscription and downloadListener carry the latest download
 * across activities.
 */
package com.dorsario.lock.community.town.map;

import com.dorsario.component.bean.ApiResponse;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.aigestudio.downloader.bizs.DLManager;

import app.lib.core.handler.WeakHandler;
import app.dialog.CommonDialog;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.dorsario.component.base.BaseActivity;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.BaseFragmentActivity;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.community.bean.TownBusinessInfo;
import com.dorsario.lock.community.view.PinView;
import com.dorsario.lock.library.util.NetworkUtils;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.io.File;
import java.util.ArrayList;

import lib.downloader.listener.base.SimpleDownloadListener;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class TownMapFragment extends BaseFragment implements WeakHandler.HandlerCallback {

    /**
     * Package-private so that MapImageListener can check whether pins have been set.
     */
    PinView pinView;

    private PopupWindow filterPopup;
    private BaseAdapter filterAdapter = new TownFilterAdapter(this);

    /**
     * Full, unfiltered pin list from showPins, so every filter starts from all merchants.
     */
    private ArrayList<PinView.Pin> pins;
    private ArrayList<TownBusinessInfo.Item> mItems;

    /**
     * Static so the progress dialog's cancel handler in downloadMap can unsubscribe the pending
     * merchant request.
     */
    static Subscription subscription;

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * The popup is inflated again on each tap. It is full-screen (-1 is MATCH_PARENT), and a click
     * on its root view outside the list dismisses it.
     */
    private void showFilterPopup(View anchor) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ppw_layout_town_map_filter, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(filterAdapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> onFilterItemClick(parent, view1, position, id));

        filterPopup = new PopupWindow(view, -1, -1, true);
        filterPopup.setTouchable(true);
        filterPopup.setFocusable(true);
        filterPopup.setBackgroundDrawable(new ColorDrawable(0));
        // The interceptor returns false, so touches still reach the popup's content.
        filterPopup.setTouchInterceptor((v, event)-> false);
        view.setOnClickListener(v -> filterPopup.dismiss());
        // Drops down below the title bar.
        filterPopup.showAsDropDown(getTitleBar());
    }

    private void onFilterItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
        // position 0 shows all pins, the others filter by business type
        if (position == 0) {
            pinView.setPin(pins);
        } else if (pins != null) {
            // For example, position 3 keeps only the pins whose item Type is 3. If pins is still
            // null, other positions do nothing, while position 0 passes null to setPin.
            Observable.from(pins).filter(pin -> ((TownBusinessInfo.Item) pin.obj).Type == position).toList().subscribe(pinView::setPin);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The PinView is the whole fragment view. Center-crop scaling makes the map fill the
        // screen, and the serial executor runs the view's background tasks one at a time.
        pinView = new PinView(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pinView.setLayoutParams(lp);
        pinView.setMinimumScaleType(PinView.SCALE_TYPE_CENTER_CROP);
        pinView.setExecutor(android.os.AsyncTask.SERIAL_EXECUTOR);
        return pinView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mutate() gives this button its own drawable, so the dark grey tint does not change other
        // uses of the same resource.
        getTitleBar().addRightImageButton(R.drawable.ic_sesame_filter, v-> showFilterPopup(v))
                .getDrawable().mutate().setColorFilter(0xFF333333, PorterDuff.Mode.SRC_IN);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments come only from start after a download. When open launches an existing map,
            // mItems stays null.
            mItems = bundle.getParcelableArrayList("extra.key_bean");
        }
        loadMap();
    }

    /**
     * The progress dialog opened here is closed by whichever finishes second,
     * MapImageListener.onReady or showPins, because each checks the other's state.
     */
    private void loadMap() {
        String localPath = AppPreferences.getTownMapPath(getContext());
        pinView.setOnImageEventListener(new MapImageListener(this));
        pinView.setListener(new PinClickListener(this));
        showProgress(getString(R.string.app_loading));
        pinView.setImage(ImageSource.uri("file://" + localPath));
        // The request is only sent through sendRequest when no items were passed in.
        Observable<ApiResponse<TownBusinessInfo>> api = ApiClient.getInstance().getSnowCityApi().getMerchantList(0);
        if (mItems != null) {
            showPins(mItems);
        } else {
            sendRequest(api, result -> showPins(result.items));
        }
    }

    /**
     * Confirmation shown when not on Wi-Fi: OK starts downloadMap, and Cancel only closes the
     * dialog.
     */
    static void showWifiWarning(Activity activity) {
        CommonDialog dlg = new CommonDialog(activity);
        dlg.setMessage(activity.getString(R.string.network_not_in_wifi));
        dlg.setOkButtonDismissing(R.string.ok, v-> TownMapFragment.downloadMap(activity));
        dlg.setCancelButton(R.string.cancel, null);
        dlg.show();
    }

    /**
     * Holds the current download listener; it is cleared by the cancel handler and by start.
     */
    private static SimpleDownloadListener downloadListener;

    /**
     * Requests the merchant list; onNext saves the map URL, creates the listener and starts the
     * download into the public Downloads directory. Cancelling the progress dialog unsubscribes
     * the request and stops the download.
     */
    private static void downloadMap(Activity activity) {
        final DLManager manager = DLManager.getInstance(activity);
        manager.setDebugEnable(false);
        Observable<ApiResponse<TownBusinessInfo>> request = ApiClient.getInstance().getSnowCityApi().getMerchantList(0);
        Action1<TownBusinessInfo> onNext = info -> {
            TownBusinessInfo data = info;
            AppPreferences.setTownMapUrl(activity, data.url);
            downloadListener = new MapDownloadListener(activity, data);
            manager.dlStart(data.url, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), downloadListener);
        };
        DialogInterface.OnCancelListener onCancel = dialog -> {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            // Stops by the URL in preferences, which is the one onNext saved, or an earlier one if
            // the response has not arrived yet.
            manager.dlStop(AppPreferences.getTownMapUrl(activity));
            downloadListener = null;
        };
        if (activity instanceof BaseActivity) {
            BaseActivity ba = (BaseActivity) activity;
            subscription = ba.sendRequest(request, onNext);
            ba.showProgress(activity.getString(R.string.download_map), onCancel);
        } else {
            BaseFragmentActivity fa = (BaseFragmentActivity) activity;
            subscription = fa.sendRequest(request, onNext);
            fa.showProgress(activity.getString(R.string.download_map), onCancel);
        }
    }

    /**
     * Maps a category number to its small pin icon; 0 and any unknown category get the coffee
     * icon.
     */
    private Bitmap getPinBitmap(int category) {
        int resid;
        switch (category) {
            case 1:
                resid = R.drawable.town_map_coffee;
                break;
            case 2:
                resid = R.drawable.town_map_dining;
                break;
            case 3:
                resid = R.drawable.town_map_hotel;
                break;
            case 4:
                resid = R.drawable.town_map_shopping;
                break;
            case 5:
                resid = R.drawable.town_map_school;
                break;
            default:
                resid = R.drawable.town_map_coffee;
                break;
        }
        return BitmapFactory.decodeResource(getResources(), resid);
    }

    /**
     * Closes the dialog only if the image is already ready. Otherwise MapImageListener.onReady
     * closes it once it sees the pins set here.
     */
    private void showPins(ArrayList<TownBusinessInfo.Item> items) {
        if (pinView.isReady()) {
            dismissProgress();
        }
        if (items != null) {
            ArrayList<PinView.Pin> pins = new ArrayList<>();
            for (TownBusinessInfo.Item info : items) {
                PinView.Pin pin = new PinView.Pin(info.Lan, info.Lon);
                pin.bitmap = getPinBitmap(info.Type);
                pin.updateSize();
                pin.obj = info;
                pins.add(pin);
            }

            // Kept for filtering. A null items list clears the shown pins but leaves this field as
            // it was.
            this.pins = pins;
            pinView.setPin(pins);
        } else {
            pinView.setPin(null);
        }
    }

    /**
     * Clears the static listener and packs the items under the key that onViewCreated reads.
     */
    static void start(Activity activity, ArrayList<TownBusinessInfo.Item> items) {
        downloadListener = null;
        Bundle data = new Bundle();
        data.putParcelableArrayList("extra.key_bean", items);
        activity.startActivity(TitleBarFragmentActivity.createIntent(activity, activity.getString(R.string.town_title), data, TownMapFragment.class));
    }

    public static void open(Activity activity) {
        String path = AppPreferences.getTownMapPath(activity);
        // A stored path whose file was deleted is cleared, so the download branch runs instead of
        // opening a missing image.
        if (!TextUtils.isEmpty(path) && !new File(path).exists()) {
            path = null;
            AppPreferences.setTownMapPath(activity, null);
        }
        if (TextUtils.isEmpty(path)) {
            int netWorktype = NetworkUtils.getNetworkType(activity);
            // 0: no connection, 1: Wi-Fi, otherwise ask before downloading
            if (netWorktype == 0) {
                Toast.makeText(activity, activity.getString(R.string.select_internet_seting), Toast.LENGTH_SHORT).show();
            } else if (netWorktype != 1) {
                showWifiWarning(activity);
            } else {
                downloadMap(activity);
            }
        } else {
            // No arguments are passed, so the fragment fetches the merchant list itself.
            activity.startActivity(TitleBarFragmentActivity.createIntent(activity,
                    activity.getString(R.string.town_title), null, TownMapFragment.class));
        }
    }

}
