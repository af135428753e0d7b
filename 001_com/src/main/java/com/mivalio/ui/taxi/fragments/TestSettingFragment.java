/*
 * Provides a debug settings screen that writes test options into the shared preference store
 * obtained from BridgeFactory. View setup builds the title bar and selects the environment spinner
 * entry from the stored server's tag. It then shows the log and smooth-move switches from their
 * stored three-state values. Saving writes the switches and restarts the app through LoadActivity
 * before killing the current process. Picking an environment either stores a preset server from
 * URL or, for the custom entry, opens a dialog that checks typed hosts and ports before storing
 * them and re-initialising HTTP URLs, while a separate dialog stores a typed or preset test
 * location.
 */
package com.mivalio.ui.taxi.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.account.test.ServerBean;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.util.GlobalSwitch;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.URL;
import com.mivalio.capabilities.gaode.util.KDCommonAddresses;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.TitleBar;
import com.mivalio.ui.common.widgets.TitlebarFactory;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.taxi.activities.LoadActivity;

@SuppressLint("ValidFragment")
public class TestSettingFragment extends KDBasePublishFragment implements View.OnClickListener,AdapterView.OnItemSelectedListener {

    /**
     * These boxes are filled by loadLogSwitches and read back by the save handler; they stay null
     * until onViewCreated assigns them.
     */
    CheckBox  logCatCheckBox ;
    CheckBox  fileLoggerCheckBox ;
    CheckBox  gardeviaCheckBox ;
    CheckBox  smoothMoveCheckBox;
    /**
     * Environment chooser whose positions equal the Enviroment index values.
     */
    Spinner serverSpinner;
    Button saveButton;
    Button changeLocationButton ;

    RadioGroup checkPayRadioGroup;

    /**
     * Holds the Enviroment labels in declaration order, so position i shows values()[i].label.
     */
    private ArrayAdapter<String> serverAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the view is returned and the fragment machinery attaches it
        // to the container.
        View view = inflater.inflate(R.layout.fragment_test_setting, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Title bar and spinner are set up first. loadLogSwitches runs last because it calls
        // setChecked on the box fields assigned below, and moving it above them would hit null
        // fields.
        initTitleBar();
        initServerSpinner();

        logCatCheckBox = (CheckBox) findViewById(R.id.logCatRadio);
        fileLoggerCheckBox = (CheckBox) findViewById(R.id.fileLoggerRadio);
        gardeviaCheckBox = (CheckBox) findViewById(R.id.gardeviaRadio);
        smoothMoveCheckBox = (CheckBox) findViewById(R.id.smoothMoveRadio);

        saveButton = (Button) findViewById(R.id.save);
        changeLocationButton = (Button) findViewById(R.id.changeLocation);
        // Both buttons go to this fragment's onClick, which compares the clicked view with these
        // two fields.
        changeLocationButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);



        checkPayRadioGroup = (RadioGroup) findViewById(R.id.checkPayConfig);
        checkPayRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                        @Override
                                                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                                            switch (i) {
                                                                default:
                                                                    break;
                                                            }

                                                        }
                                                    }
        );

        loadLogSwitches();
    }

    /**
     * Stored values are three-state: 1 checks the box, 2 unchecks it, and any other value falls
     * back to the matching GlobalSwitch build default. Smooth move shows the GlobalSwitch flag,
     * which the start sets from its stored value.
     */
    private void loadLogSwitches() {
        // The store is looked up by its key at each use rather than kept in a field, and the other
        // methods here repeat the same lookup.
        KDPreferenceManager preferenceManager = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");

        // 1: enabled, 2: disabled, anything else: use the build default
        int isOpenLogcat = preferenceManager.getKDPreferenceTestSetting().getLogcatEnable();
        // Example: a stored 2 unchecks the box even when GlobalSwitch.logcatEnabled is true, while
        // a stored 0 shows the build default.
        if(isOpenLogcat == 1){
            logCatCheckBox.setChecked(true);
        }else if(isOpenLogcat == 2){
            logCatCheckBox.setChecked(false);
        }else {
            logCatCheckBox.setChecked(GlobalSwitch.logcatEnabled);
        }

        int isOpenFileLog = preferenceManager.getKDPreferenceTestSetting().getFileLogEnable();
        if(isOpenFileLog == 1){
            fileLoggerCheckBox.setChecked(true);
        }else if(isOpenFileLog == 2){
            fileLoggerCheckBox.setChecked(false);
        }else {
            fileLoggerCheckBox.setChecked(GlobalSwitch.fileLogEnabled);
        }

        int isOpenGardevia = preferenceManager.getKDPreferenceTestSetting().getGardeviaEnable();
        if(isOpenGardevia == 1){
            gardeviaCheckBox.setChecked(true);
        }else if(isOpenGardevia == 2){
            gardeviaCheckBox.setChecked(false);
        }else {
            gardeviaCheckBox.setChecked(GlobalSwitch.gardeviaEnabled);
        }

        smoothMoveCheckBox.setChecked(GlobalSwitch.smoothMoveEnabled);
    }

    /**
     * Supplies the title bar that initTitleBar installs, with a back action that calls
     * navigateBack.
     */
    public TitleBar createTitleBar() {
        return TitlebarFactory.createTitlebar(getAttachedActivity(),"测试参数设置" , new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
            }
        });
    }

    /**
     * There are three outcomes. A title bar with its own view replaces the contents of the custom
     * title bar container. One without a view is bound to the left button, title text and right
     * container already in the layout. A null title bar hides the container, and nothing happens
     * when the layout has no custom title bar.
     */
    protected void initTitleBar() {
        RelativeLayout customTitleBar = (RelativeLayout) findViewById(com.mivalio.capabilities.R.id.custom_title_bar);
        if(customTitleBar != null) {
            TitleBar titleBar = createTitleBar();
            if(titleBar != null) {
                if(titleBar.getTitlebarView() != null) {
                    customTitleBar.removeAllViews();
                    customTitleBar.addView(titleBar.getTitlebarView());
                } else {
                    ImageView leftImageView = (ImageView) findViewById(R.id.titlebarLeftButton);
                    TextView title = (TextView) findViewById(R.id.titlebarTV);
                    LinearLayout rightContainer = (LinearLayout) findViewById(R.id.titlebarRightContainerLayout);
                    titleBar.setTitlebarLeftButton(leftImageView);
                    titleBar.setTitlebarTextView(title);
                    if(titleBar.getTitlebarRightView() != null) {
                        // The right view is added only when present, so an empty right container
                        // is left as it is.
                        rightContainer.addView(titleBar.getTitlebarRightView());
                    }
                }
            } else {
                customTitleBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Save path: each box is written as 1 when checked and 2 when unchecked, never any other
        // value, so after one save loadLogSwitches no longer falls back to the GlobalSwitch
        // defaults.
        if(view == saveButton){
            showProgressDialog("正在保存...");

            KDPreferenceManager preferenceManager = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");

            preferenceManager.getKDPreferenceTestSetting().setLogcatEnable(logCatCheckBox.isChecked()? 1 : 2);

            preferenceManager.getKDPreferenceTestSetting().setFileLogEnable(fileLoggerCheckBox.isChecked()? 1 : 2);

            preferenceManager.getKDPreferenceTestSetting().setGardeviaEnable(gardeviaCheckBox.isChecked()? 1 : 2);
            // Smooth move goes to the in-memory flag and is stored the same way, so the next start
            // sets the flag from it.
            GlobalSwitch.smoothMoveEnabled = smoothMoveCheckBox.isChecked();
            preferenceManager.getKDPreferenceTestSetting().setSmoothMoveEnable(smoothMoveCheckBox.isChecked()? 1 : 2);
            // save() follows all four setters and comes before the process is killed below.
            preferenceManager.getKDPreferenceTestSetting().save();

            dismissProgressDialog();
            // restart the app so the new settings take effect
            Intent intent = new Intent(App.getApp(), LoadActivity.class);
            // The activity is started from the application context, which Android allows only with
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getApp().startActivity(intent);
            // Killing the current process means nothing after this line runs, and the restarted
            // app begins from the stored values.
            android.os.Process.killProcess(android.os.Process.myPid());
        }else if(view == changeLocationButton){
            // Location path: opens a dialog with two coordinate fields and five preset buttons.
            View locationView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.change_location, null);

            final EditText latEt = (EditText) locationView.findViewById(R.id.et_lat);
            final EditText lngEt = (EditText) locationView.findViewById(R.id.et_lng);

            // The dialog is created before the preset buttons get listeners. That way each
            // listener can capture the final `dialog` and dismiss it. The buttons live in locationView,
            // so they can still be found after show().
            final Dialog dialog = new CustomAlertDialog.Builder(getAttachedActivity(),this)
                    .setCustomView(locationView).setPositiveButton("保存")
                    .setNegativeButton("取消").setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                        @Override
                        public void onPositiveClick(CustomAlertDialog dialog) {
                            String latStr = latEt.getText().toString();
                            String lngStr = lngEt.getText().toString();
                            // Both fields must be non-empty, and any parse failure such as "31.2x"
                            // is caught and reported without storing anything. Example: "31.23"
                            // and "121.47" are stored as a location with an empty city name.
                            if(!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lngStr)){
                                try{
                                    double lat = Double.parseDouble(latStr);
                                    double lng = Double.parseDouble(lngStr);
                                    TestSettingLocation testSettingLocation = new TestSettingLocation("",lat,lng);
                                    KDPreferenceManager preferenceManager = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                                    preferenceManager.getKDPreferenceTestSetting().setLocation(testSettingLocation);
                                } catch (Exception e) {
                                    showToast("请输入正确格式!");
                                }

                            }else{
                                showToast("请输入完整！");
                            }
                        }

                        @Override
                        public void onNegativeClick(CustomAlertDialog dialog) {

                        }
                    }).show();

            Button currentLocationButton = (Button) locationView.findViewById(R.id.btn_current);
            Button bjLocationButton = (Button) locationView.findViewById(R.id.btn_beijing);
            Button shLocationButton = (Button) locationView.findViewById(R.id.btn_shanghai);
            Button gzLocationButton = (Button) locationView.findViewById(R.id.btn_guangzhou);
            Button hkLocationButton = (Button) locationView.findViewById(R.id.btn_hongkong);

            currentLocationButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    KDPreferenceManager preferenceManager = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    // Stores null instead of a location, unlike every other preset button, each of
                    // which stores a city with coordinates.
                    preferenceManager.getKDPreferenceTestSetting().setLocation((TestSettingLocation)null);
                    dialog.dismiss();
                }
            });

            bjLocationButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // City presets take their coordinates from KDCommonAddresses; each handler
                    // stores its location and then closes the dialog.
                    TestSettingLocation location = new TestSettingLocation("北京市",KDCommonAddresses.BEIJING.getLat(),KDCommonAddresses.BEIJING.getLng());
                    KDPreferenceManager preferenceManager = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    preferenceManager.getKDPreferenceTestSetting().setLocation(location);
                    dialog.dismiss();
                }
            });

            shLocationButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    TestSettingLocation location = new TestSettingLocation("上海市",KDCommonAddresses.SHANGHAI.getLat(),KDCommonAddresses.SHANGHAI.getLng());
                    KDPreferenceManager preferenceManager = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    preferenceManager.getKDPreferenceTestSetting().setLocation(location);
                    dialog.dismiss();
                }
            });

            gzLocationButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    TestSettingLocation location = new TestSettingLocation("广州市",KDCommonAddresses.GUANGZHOU.getLat(),KDCommonAddresses.GUANGZHOU.getLng());
                    KDPreferenceManager preferenceManager = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    preferenceManager.getKDPreferenceTestSetting().setLocation(location);
                    dialog.dismiss();
                }
            });

            hkLocationButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // This preset uses literal coordinates instead of a KDCommonAddresses entry.
                    TestSettingLocation location = new TestSettingLocation("香港",22.28563107332089,114.17330938312476);
                    KDPreferenceManager preferenceManager = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    preferenceManager.getKDPreferenceTestSetting().setLocation(location);
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Reached only from the spinner's custom entry. When GlobalSwitch.canChangeServer is false it
     * just shows a toast and returns, leaving the stored server untouched.
     */
    private void showServerDialog(final Context context) {
        if(!GlobalSwitch.canChangeServer){
            showToast("线网不能改服务器");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("修改内网地址");
        View v = LayoutInflater.from(context).inflate(R.layout.server_chooser, null);
        builder.setView(v);

        final EditText httpIpEt = (EditText) v.findViewById(R.id.httpIpET);
        final EditText httpPortEt = (EditText) v.findViewById(R.id.httpPortET);
        final EditText tcpIpEt = (EditText) v.findViewById(R.id.tcpIpET);
        final EditText tcpPortEt = (EditText) v.findViewById(R.id.tcpPortET);
        final EditText spIpEt = (EditText) v.findViewById(R.id.spIpET);
        final EditText spPortEt = (EditText) v.findViewById(R.id.spPortET);

        final EditText smoothTimeEt = (EditText) v.findViewById(R.id.smoothTime);

        final EditText driveHttpIpEt = (EditText) v.findViewById(R.id.drive_http_ip);
        final EditText driveHttpPortEt = (EditText) v.findViewById(R.id.drive_http_port);
        final EditText driveHttpsPortEt = (EditText) v.findViewById(R.id.drive_https_port);
        final EditText driveTcpIpEt = (EditText) v.findViewById(R.id.drive_tcp_ip);
        final EditText driveTcpPortEt = (EditText) v.findViewById(R.id.drive_tcp_port);

        final EditText h5UrlEt = (EditText) v.findViewById(R.id.h5_url);

        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        ServerBean server = preferenceManager.getKDPreferenceTestSetting().getServer();
        // Fields are prefilled from the stored server when one exists, and otherwise from the URL
        // stable values and fixed drive and H5 defaults.
        if (server != null) {
            httpIpEt.setText(server.getIp());
            httpPortEt.setText(server.getHttpPort());
            tcpPortEt.setText(server.getTcpPort());
            tcpIpEt.setText(server.getTcpIp());
            spIpEt.setText(server.getSpIp());
            spPortEt.setText(server.getSpPort());

            driveHttpIpEt.setText(server.getDriveIp());
            driveHttpPortEt.setText(server.getDrivePort());
            driveHttpsPortEt.setText(server.getDriveHttpsPort());
            driveTcpIpEt.setText(server.getDriveTcp());
            driveTcpPortEt.setText(server.getDriveTcpPort());

            h5UrlEt.setText(server.getH5URL());
        } else {
            httpIpEt.setText(URL.stableIp);
            httpPortEt.setText(URL.stableHttpPort + "");
            tcpIpEt.setText(URL.stableTcpIp);
            tcpPortEt.setText(URL.stableTcpPort + "");
            spIpEt.setText(URL.stableSpIp);
            spPortEt.setText(URL.stableSpPort + "");

            driveHttpIpEt.setText("test.taxiservice.example");
            driveHttpPortEt.setText("8098");
            driveHttpsPortEt.setText("9002");
            driveTcpIpEt.setText("test.taxiservice.example");
            driveTcpPortEt.setText("8099");

            h5UrlEt.setText("http://page.daily.taxiservice.example/m/");
        }


        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String httpIp = httpIpEt.getText().toString();
                String httpPort = httpPortEt.getText().toString();
                String tcpIp = tcpIpEt.getText().toString();
                String tcpPort = tcpPortEt.getText().toString();
                String spIp = spIpEt.getText().toString();
                String spPort = spPortEt.getText().toString();

                String driveHttpIp = driveHttpIpEt.getText().toString();
                String driveHttpPort = driveHttpPortEt.getText().toString();
                String driveTcpIp = driveTcpIpEt.getText().toString();
                String driveTcpPort = driveTcpPortEt.getText().toString();
                String driveHttpsPort = driveHttpsPortEt.getText().toString();

                String h5URL = h5UrlEt.getText().toString();

                // Every field except the drive HTTPS port must be non-empty, and every port must
                // consist only of digits: "8098" passes and "80a" fails. On failure only a toast
                // is shown and nothing is stored.
                if (TextUtils.isEmpty(httpIp) || TextUtils.isEmpty(httpPort)
                        || TextUtils.isEmpty(tcpPort) || TextUtils.isEmpty(tcpIp)
                        || TextUtils.isEmpty(spIp) || TextUtils.isEmpty(spPort)
                        || TextUtils.isEmpty(driveHttpIp) || TextUtils.isEmpty(driveHttpPort)
                        || TextUtils.isEmpty(driveTcpIp) || TextUtils.isEmpty(driveTcpPort) || TextUtils.isEmpty(h5URL)
                        || !TextUtils.isDigitsOnly(httpPort) || !TextUtils.isDigitsOnly(tcpPort) || !TextUtils.isDigitsOnly(spPort)
                        || !TextUtils.isDigitsOnly(driveHttpPort) || !TextUtils.isDigitsOnly(driveHttpsPort) 
                        || !TextUtils.isDigitsOnly(driveTcpPort)
                        ) {
                    ToastUtils.showToast(context, context.getString(R.string.confirm));
                } else {

                    // 保存服务器设置到本地
                    ServerBean server = new ServerBean();
                    server.setIp(httpIp);
                    server.setHttpPort(httpPort);
                    server.setTcpPort(tcpPort);
                    server.setTcpIp(tcpIp);

                    server.setSpIp(spIp);
                    server.setSpPort(spPort);
                    server.setDriveIp(driveHttpIp);
                    server.setDrivePort(driveHttpPort);
                    server.setDriveTcp(driveTcpIp);
                    server.setDriveTcpPort(driveTcpPort);
                    server.setH5URL(h5URL);
                    // The drive HTTPS host reuses the drive HTTP host. Its port is chosen from
                    // that host, 443 for the one named host and 9002 for any other, and this
                    // replaces the value typed in the HTTPS port field.
                    server.setDriveHttps(driveHttpIp);
                    if ("daijia.taxiservice.example".equals(driveHttpIp)) {
                        server.setDriveHttpsPort("443");
                    } else {
                        server.setDriveHttpsPort("9002");
                    }

                    KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    // 如果选择了服务器的地址，也更新了 tag ，需要重置成自定义
                    server.setTag(Enviroment.CUSTOM.label);
                    // The CUSTOM tag lets initServerSpinner restore the custom position on the
                    // next visit.
                    preferenceManager.getKDPreferenceTestSetting().setServer(server);

                    // 设置完成后 初始化 URL
                    KDHttpManager.initUrls();

                    // This field is optional: an empty value leaves
                    // OrderInfoFragment.SMOOTH_MOVE_COMPARE_TIME as it was. A non-number shows a
                    // toast, but the server above has already been stored by then.
                    String smoothTimeStr = smoothTimeEt.getText().toString();
                    if (!TextUtils.isEmpty(smoothTimeStr)) {
                        try {
                            OrderInfoFragment.SMOOTH_MOVE_COMPARE_TIME = Integer.parseInt(smoothTimeStr);
                        } catch (NumberFormatException e) {
                            showToast("请输入正确格式!");
                        }
                    }
                }

            }
        });

        builder.setNegativeButton("取消", null);
        builder.create();
        builder.show();
    }

    /**
     * Spinner entries. Each index must equal the constant's declaration position, because the
     * spinner is filled from values() in order and onItemSelected compares positions with index.
     */
    enum Enviroment {
        STABLE("stable 环境（外网映射）",0),
        PRE_EMITT("预发环境",1),
        ONLINE("线上环境",2),
        CUSTOM("自定义环境",3),
        TEST("测试环境",4),
        ;

        public String label;
        public int index;
        Enviroment(String text,int index) {
            this.label = text;
            this.index = index;
        }

        /**
         * Maps a stored tag back to a spinner position. A null or unknown label falls through to
         * values().length - 1, which is 4 here, the TEST entry.
         */
        private static int indexOfLabel(String label) {
            for(Enviroment e : values()) {
                if(e.label.equals(label)) {
                   return e.index;
                }
            }

            return values().length - 1;
        }
    }

    private void initServerSpinner() {
        serverSpinner = (Spinner) findViewById(R.id.serverChooseSpinner);
        String[] strings = new String[Enviroment.values().length];
        for(int i=0;i<strings.length;i++){
            strings[i] = Enviroment.values()[i].label;
        }

        serverAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, strings);
        serverAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serverSpinner.setAdapter(serverAdapter);

        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        ServerBean server = preferenceManager.getKDPreferenceTestSetting().getServer();
        if (server == null) {
            // With no stored server the spinner shows STABLE; the false argument only turns off
            // the selection animation.
            serverSpinner.setSelection(Enviroment.STABLE.index, false);
        } else {
            serverSpinner.setSelection(Enviroment.indexOfLabel(server.getTag()), false);
        }

        serverSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Positions are matched against index values. CUSTOM opens the editable dialog and stores
        // nothing here. Each other entry takes a ServerBean from URL, tags it with its label so
        // initServerSpinner can restore it, and passes it to applyServer.
        if (position == Enviroment.CUSTOM.index) {
            showServerDialog(getAttachedActivity());
        } else if(position == Enviroment.STABLE.index){
            ServerBean server = URL.getStable();
            server.setTag(Enviroment.STABLE.label);
            applyServer(server);
        } else if (position == Enviroment.ONLINE.index) {
            ServerBean server = URL.getOnline();
            server.setTag(Enviroment.ONLINE.label);
            applyServer(server);
        } else if (position == Enviroment.PRE_EMITT.index) {
            ServerBean server = URL.getPre();
            server.setTag(Enviroment.PRE_EMITT.label);
            applyServer(server);
        } else if (position == Enviroment.TEST.index) {
            ServerBean server = URL.getDriveTest();
            server.setTag(Enviroment.TEST.label);
            applyServer(server);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * Replaces the stored server in every case and compares the JSON forms of the new and previous
     * servers only to decide whether to show the restart hint. Example: selecting the environment
     * already stored gives equal JSON and no toast, while switching to a preset with different
     * values shows it.
     */
    private void applyServer(ServerBean server) {
        // 获取server旧的地址
        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        ServerBean oldServer = preferenceManager.getKDPreferenceTestSetting().getServer();

        preferenceManager.getKDPreferenceTestSetting().setServer(server);


        String serverJson = JsonUtil.toJson(server);
        String oldServerJson = JsonUtil.toJson(oldServer);
        if(oldServerJson != null && serverJson != null && !serverJson.equals(oldServerJson) ) {
            Toast.makeText(getActivity(), "已保存，重启生效", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Test location kept by the preference store: a city name, empty for typed coordinates, plus
     * latitude and longitude.
     */
    public static class TestSettingLocation{
        private String city;
        private double lat;
        private double lng;

        public TestSettingLocation() {
        }

        public TestSettingLocation(String city,double lat,double lng) {
            this.city = city;
            this.lat = lat;
            this.lng = lng;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        @Override
        public String toString() {
            // Example: a typed location of 31.23, 121.47 prints as "city =  lat=31.23 lng=121.47".
            return "city = " + city + " lat="+lat+" lng="+lng;
        }
    }
}
