/*
 * Lists the stored important notices. On create, it clears the assist notification and shows a
 * progress dialog. A background task then loads the notices from the DAO and marks them read, and
 * the UI thread binds them to the adapter with an empty-state view. Long-pressing a row offers
 * delete, which removes the notice from the database and the in-memory list, or copy, which puts
 * its trimmed text on the clipboard. After a short delay, a broadcast asks the message center to
 * refresh its unread count.
 */
package com.selnoren.taxi.passenger.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.WebViewActivity;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.adapter.ImportantNoticeAdapter;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.domain.PassengerImportantNotice;
import com.selnoren.taxi.passenger.notification.Notifier;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;

import java.util.ArrayList;
import java.util.List;

public class ImportantNoticeActivity extends BaseFragmentActivity implements View.OnClickListener {
    ListView listView;
    /**
     * Replaced by the background query. Context menu positions index straight into this list, so
     * its order must match the rows shown.
     */
    List<PassengerImportantNotice> notices = new ArrayList<PassengerImportantNotice>();
    ImportantNoticeAdapter adapter;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ImportantNoticeAdapter(getActivityContext(), new ImportantNoticeAdapter.ViewBinder() {
            @Override
            public void onClickWebUrl(String webUrl) {
                // The web page is opened with an empty title.
                WebViewActivity.start(getActivityContext(), "", webUrl);
            }
        });

        Notifier.getInstance(this).clearAssistNotification();
        listView = findView(R.id.noticeListView);
        final LinearLayout layout = findView(R.id.empty);
        // The dialog stays up until refreshView runs after the load.
        showProgressDialog("");
        // A raw AsyncTask whose doInBackground and onPostExecute just forward to typed helpers.
        // loadNotices runs off the UI thread and only assigns the field, and refreshView runs on
        // the UI thread.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                return loadNotices((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                refreshView((Void) o);
            }

            protected Void loadNotices(Void... params) {
                notices = DAOFactory.getNoticesDao().queryNotices();
                // Every notice returned is marked read as soon as the screen loads, before the
                // user has scrolled to it.
                DAOFactory.getNoticesDao().markAsRead(notices);
                return null;
            }

            protected void refreshView(Void res) {
                dismissProgressDialog();
                adapter.setNotices(notices);
                // The empty layout is shown in place of the list when the query returned no
                // notices.
                listView.setEmptyView(layout);
                listView.setAdapter(adapter);
            }
        }.execute(new Void[0]);
        // This listener also registers the list for context menus, so a long press inflates the
        // delete and copy items.
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                getMenuInflater().inflate(
                        R.menu.notice_menu,
                        menu
                );
            }
        });

        // 延迟通知消息中心刷新未读提醒
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sent through the application instance rather than the activity, after the 400 ms
                // delay set below.
                Intent updateMsgCenterIntent = new Intent("UNREAD_IMPORTANT_NOTICE");
                BroadcastUtil.sendUniqueBroadcast(App.getInstance(), updateMsgCenterIntent);
            }
        }, 400);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // position is the row index in the adapter; for example, long-pressing the third row gives
        // 2.
        AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int selectId = contextMenuInfo.position;

        switch (item.getItemId()) {
            case R.id.delete:
                // The database row is deleted first. remove then receives an int, so it removes by
                // position, not by object.
                DAOFactory.getNoticesDao().deleteNotice(notices.get(selectId));
                this.notices.remove(selectId);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.copy:
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The message is trimmed before copying, so leading and trailing whitespace is not
                // copied.
                clipboardManager.setText(notices.get(selectId).getMsg().trim());
                break;
        }

        // Returns true for any item, so the menu event is always treated as handled here.
        return true;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.important_notice;
    }

    @Override
    public TitleBar createTitleBar() {
        return TitlebarFactory.createTitleBar(this, getString(R.string.publish_activity_menu_notice), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
