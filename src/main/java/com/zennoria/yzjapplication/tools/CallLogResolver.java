/*
 * Reads the system call log through the context's ContentResolver, newest call first, and groups
 * the rows by phone number into ContactBean entries, each holding its CallsLogbean rows in
 * date-descending order. The contacts field holds the last grouped list. After each query a
 * single-thread executor runs PhoneAreaTask over that field to fill in phone areas, so callers may
 * read the returned list before the areas are set. The inherited provider hooks all throw
 * AbstractMethodError, and lookups go through the context's own resolver.
 */
package com.zennoria.yzjapplication.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.widget.Toast;

import com.zennoria.yzjapplication.bean.CallsLogbean;
import com.zennoria.yzjapplication.bean.ContactBean;
import com.zennoria.yzjapplication.custom_phone.PhoneAreaLookup;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallLogResolver extends ContentResolver {
    private LinkedList<ContactBean> contacts;
    private Context context;
    private final PhoneAreaLookup phoneAreaLookup;
    private ExecutorService executor;

    public CallLogResolver(Context context) {
        super(context);
        this.context = context;
        phoneAreaLookup = new PhoneAreaLookup(context);
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * args and uris are passed straight through as the selection and its arguments;
     * queryAllCallLogs passes null for both to read every row. Returns null when the cursor is
     * null or any step throws, with the exception printed.
     */
    public synchronized LinkedList<ContactBean> queryCallLogs(String args, String[] uris) {
        try {
            ContentResolver resolver = context.getContentResolver();
            String orderBy = CallLog.Calls.DATE + " desc  ";
            Uri uri = CallLog.Calls.CONTENT_URI;
            String[] projection = new String[]{
                    CallLog.Calls._ID, CallLog.Calls.NUMBER,
                    CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE,
                    CallLog.Calls.DURATION, CallLog.Calls.TYPE
            };
            Cursor cursor = resolver.query(uri, projection, args, uris, orderBy);
            // The field is replaced before the null-cursor check, so even a null result leaves
            // contacts as a new empty list.
            contacts = new LinkedList<>();
            // Maps each number to its bean so repeated calls append to one entry. contacts keeps
            // first-seen order, which with the date-descending sort is the order of each number's
            // latest call.
            Map<String, ContactBean> contactBeans = new HashMap<>();
            if (cursor == null) return null;
            while (cursor.moveToNext()) {
                String number= cursor.getString(cursor.getColumnIndex(projection[1]));

                CallsLogbean callsLogbean = new CallsLogbean();
                String name = cursor.getString(cursor.getColumnIndex(projection[2]));
                // A missing or empty cached name falls back to the number, so every group has a
                // display name.
                if (name == null || "".equals(name)) {
                name = cursor.getString(cursor.getColumnIndex(projection[1]));
                }
                String sDate = cursor.getString(cursor.getColumnIndex(projection[3]));
                long date = 0;
                // A null date becomes 0, and a null or empty duration becomes 0, which
                // DateFormatUtils.formatDuration turns into its 未接通 label.
                if (sDate ==null){
                    date=0;
                }else{
                    date=Long.parseLong(cursor.getString(cursor.getColumnIndex(projection[3])));
                }
                String sDuration= cursor.getString(cursor.getColumnIndex(projection[4]));
                long duration = 0;
                if (sDuration ==null||sDuration.equals("")){
                    duration=0;
                }else{
                    duration=Long.parseLong(sDuration);
                }
                callsLogbean = new CallsLogbean(
                    cursor.getInt(cursor.getColumnIndex(projection[0])),
                    number,
                    DateFormatUtils.formatDate(date),
                    DateFormatUtils.formatTime(date),
                    DateFormatUtils.formatDuration(duration),
                    name,
                    cursor.getInt(cursor.getColumnIndex(projection[5])),
                    DateFormatUtils.isToday(date));
                    // These replacements run after the CallsLogbean is built, so the row keeps the
                    // raw number while the grouping key and contact name use the 未知号码 label. All
                    // rows with number "-1" therefore fall into one group.
                    if("-1".equals(number)){
                        number = "未知号码";
                    }else if("-2".equals(name)){
                        name = "未知号码";
                    }
                ContactBean contactBean = contactBeans.get(number);
                if (contactBean == null) {
                    contactBean = new ContactBean();
                    if("-1".equals(name)){
                        name="未知号码";
                    }else if ("-2".equals(name)){
                        name = "未知号码";
                    }
                    contactBean.contactName = name;
                    contactBean.contactNumber = number;
                    contactBean.list.add(callsLogbean);
                    contactBeans.put(number, contactBean);
                    contacts.add(contactBean);
                } else {
                    contactBean.list.add(callsLogbean);
                    contacts.set(contacts.indexOf(contactBean), contactBean);
                    contactBeans.put(number, contactBean);
                }
            }
            cursor.close();
            if (executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
            // PhoneAreaTask reads the contacts field when it runs, not a list captured at
            // submission.
            executor.execute(new PhoneAreaTask());
            // After shutdown the executor accepts no more tasks, so the next query on this
            // instance starts a fresh one.
            executor.shutdown();
            return contacts;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public LinkedList<ContactBean> queryAllCallLogs() {
        return queryCallLogs(null, null);
    }

    /**
     * Deletes every call log row whose NUMBER equals the argument exactly. A zero row count shows
     * a toast and returns false; exceptions from the resolver are not caught here.
     */
    public boolean deleteCallLogsByNumber(String number) {
        boolean deleted = (context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=?", new String[]{number})) > 0;
        if (!deleted) {
            Toast.makeText(context,"删除失败,请添加删除权限",Toast.LENGTH_SHORT).show();
        }
        return deleted;
    }


    @Override
    protected IContentProvider acquireProvider(Context c, String name) {
        throw new AbstractMethodError();
    }

    @Override
    protected IContentProvider acquireUnstableProvider(Context c, String name) {
        throw new AbstractMethodError();
    }



    class PhoneAreaTask implements Runnable {
        @Override
        public void run() {
            try {
                // Skips a null or empty list. Any lookup failure is printed and ends the loop,
                // leaving later beans without an area.
                if (contacts != null && contacts.size() > 0) {
                    for (ContactBean bean : contacts) {
                        bean.setPhoneAera(phoneAreaLookup.getPhoneArea(bean.contactNumber));
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean releaseProvider(IContentProvider icp) {
        throw new AbstractMethodError();
    }

    @Override
    public boolean releaseUnstableProvider(IContentProvider icp) {
        throw new AbstractMethodError();
    }

    @Override
    public void unstableProviderDied(IContentProvider icp) {
        throw new AbstractMethodError();
    }
}
