/*
 * Collects report records through one queue whose listener, on the first record it consumes,
 * parses the .dat schema and hands it to DataSerializer, then stamps each record with the session
 * id and routes it by dataType to an immediate send, the on-disk batch cache or AES-GCM
 * encryption. Records that cannot go out now are saved with ReportStorage under "urgent",
 * "encrypt" or "batch", and reportCacheData later sends those stores in that order. state gates
 * everything: CLOSED drops records, SAVE_ONLY stores them without sending, and only OPEN lets
 * batches flush. localeReceiver schedules a drain after connectivity changes, and the reporting
 * flag keeps two drains from overlapping.
 */
package com.talmetec.report.sdk.client;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.talmetec.report.sdk.ReportConfig;
import com.talmetec.report.sdk.callback.ReportCallback;
import com.talmetec.report.sdk.callback.ReportResultCallback;
import com.talmetec.report.sdk.crypto.CryptoUtil;
import com.talmetec.report.sdk.crypto.KeyHolder;
import com.talmetec.report.sdk.crypto.KeyMaterial;
import com.talmetec.report.sdk.data.ReportData;
import com.talmetec.report.sdk.data.ReportState;
import com.talmetec.report.sdk.data.TableSchema;
import com.talmetec.report.sdk.task.SendTask;
import com.talmetec.report.sdk.task.TaskExecutor;
import com.talmetec.report.sdk.util.Logger2;
import com.talmetec.report.sdk.util.NetworkUtil;
import com.talmetec.report.sdk.util.ReportMap;
import com.talmetec.report.sdk.util.ReportStorage;
import com.talmetec.report.sdk.util.SessionHelper;
import com.talmetec.report.sdk.util.SpStore;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/*
 * 数据上报
 */
public class ReportManager {
    private static volatile ReportManager instance;

    /**
     * 从 .dat 文件加载的埋点表结构
     */
    private ReportMap<String, TableSchema> datMap;
    /**
     * Read once by the queue listener when the schema first loads, then closed and set to null, so
     * it must be assigned before the first record is consumed.
     */
    public InputStream datStream;
    /**
     * Used only by localeReceiver to post cacheReportTask; while it is null, connectivity changes
     * schedule nothing.
     */
    public Handler handler;

    /**
     * 是否打开缓存上报功能，默认打开
     */
    public boolean cacheEnabled = true;
    /**
     * When true, every record gets uptime2 in seconds; types 2 and 3 add it even when false.
     */
    public boolean uptimeEnabled = false;

    /**
     * Records saved to the batch store since the last flush; together with lastBatchTime it
     * decides when cacheBatch flushes.
     */
    private  int batchCount;
    /**
     * Starts at 0, so the first cacheBatch call always flushes.
     */
    private long lastBatchTime;
    /**
     * Set by cacheReportTask and cleared only in its completion callback, so a new drain is
     * skipped while one is in flight.
     */
    private boolean reporting = false;
    /**
     * 当前sessionId
     */
    public String sessionId = SessionHelper.generateSessionId();
    /**
     * Becomes true only after a successful schema load; while false, each consumed record retries
     * the load.
     */
    private boolean datLoaded = false;
    /**
     * 当前上报状态
     */
    public ReportState state = ReportState.OPEN;

    /**
     * Optional extra table for type 2 records, used only when non-empty and the schema has loaded.
     */
    public String activeTableName;
    /**
     * Optional extra table for type 3 records, under the same conditions as activeTableName.
     */
    public String retainTableName;
    /**
     * 上次检查服务活跃的时间
     */
    private long lastCacheCheckTime;

    /**
     * Volatile so the wait loop in the queue listener sees a value that another thread sets.
     */
    public volatile Context context;
    /**
     * 上次执行紧急上报时间
     */
    private long lastUrgentTime;
    /**
     * createTime and startTime both hold the construction time in milliseconds.
     */
    long createTime;
    long startTime;
    /**
     * 网络和本地环境变化监听
     */
    public BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        // Null or empty actions are ignored. A connectivity change posts cacheReportTask 20
        // seconds later unless a drain is running, and a locale change makes DataSerializer reload
        // its dat data.
        @Override
        public final void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    if (handler != null && !reporting) {
                        // Each change seen while no drain runs posts another task; the reporting
                        // check inside the task stops them from overlapping.
                        handler.postDelayed(cacheReportTask, 20 * 1000);
                    }
                    break;
                case Intent.ACTION_LOCALE_CHANGED:
                    Logger2.info("本地环境发生变化");
                    DataSerializer.getInstance().loadDat();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * reporting is set before reportCacheData and cleared only in onComplete, so every path
     * through reportCacheData must end by calling the callback or later drains stay blocked.
     */
    private Runnable cacheReportTask = new Runnable() {
        @Override
        public final void run() {
            if (!reporting) {
                long checkStart = System.currentTimeMillis();
                Logger2.info("自动线程缓存上报检查:" + checkStart);
                reporting = true;
                reportCacheData(new ReportCallback() {
                    @Override
                    public void onComplete() {
                        Logger2.info("完成自动上报");
                        reporting = false;
                    }
                });
                // Measures only until reportCacheData returns, not until onComplete runs.
                Logger2.info("自动线程缓存上报检查所用时间:" + (System.currentTimeMillis() - checkStart));
            }
        }
    };

    private ReportManager() {
        createTime= System.currentTimeMillis();
        startTime= System.currentTimeMillis();
        // All routing logic lives in this listener, which the queue calls once for each added
        // record.
        ReportQueue.ReportQueueBuilder<ReportData> queueBuilder = new ReportQueue.ReportQueueBuilder<>();
        queueBuilder.listener = new ReportQueue.ReportQueueListener<ReportData>() {
            @Override
            public final void onItem(ReportData reportData) {
                // Null records are ignored before any schema loading.
                if (reportData == null) {
                    return;
                }
                if (!datLoaded) {
                    if (context == null) {
                        // count starts at 20 and the loop breaks once it has reached 0, so at most
                        // 21 sleeps of 200 ms (about 4.2 s) pass; an interrupt also ends the wait.
                        int count = 20;
                        while (context == null) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                Logger2.logException(e);
                                break;
                            }
                            if (count-- <= 0) {
                                break;
                            }
                        }
                    }
                    // If context is still null, the load is skipped but the record is still
                    // processed below, and the next record tries again.
                    if (context != null) {
                        DatParser parser = new DatParser(context, datStream);
                        datMap = parser.map;
                        Logger2.info("加载.dat文件");
                        // The stream is read only once: closing and clearing it releases it, and
                        // datLoaded stops any second parse.
                        if (datStream != null) {
                            try {
                                datStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            datStream = null;
                        }
                        // The serializer needs the same map before serialize can use the table
                        // schemas.
                        DataSerializer serializer = DataSerializer.getInstance();
                        serializer.datMap = datMap;
                        serializer.loadDat();
                        datLoaded = true;
                    } else {
                        Logger2.error("KInfocClient loadDat error, context is null");
                    }
                }
                Logger2.info("消费了：" + reportData.tableName);
                String tableName = reportData.tableName;
                // A record without values gets a fresh ContentValues; otherwise the caller's
                // object is changed in place by the puts below.
                ContentValues values = reportData.values == null ? new ContentValues() : reportData.values;
                values.put("sessionid", sessionId);
                // Seconds by integer division, e.g. 5999 ms becomes 5.
                if (uptimeEnabled) {
                    values.put("uptime2", System.currentTimeMillis() / 1000);
                }

                DataSerializer serializer = DataSerializer.getInstance();
                // Types 4, 1, 6, 7 and 8 only pick a serializer and a path, while 2, 3 and 5 add
                // extra steps; 0 logs a warning and any other type is ignored.
                switch (reportData.dataType) {
                    // Serialized with the table's schema and sent at once, or stored under urgent
                    // if sending is not possible.
                    case 4:
                        byte[] data = serializer.serialize(tableName, values);
                        sendUrgent(tableName, data);
                        break;
                    // Serialized with the table's schema and left to cacheBatch, which stores it
                    // and may flush.
                    case 1:
                        byte[] batchData = serializer.serialize(tableName, values);
                        cacheBatch(tableName, batchData);
                        break;
                    case 5:
                        byte[] plainData = serializer.serialize(tableName, values);
                        // Here the CLOSED check comes after serializing, and a closed state means
                        // the record is neither sent nor stored.
                        if (state == ReportState.CLOSED) {
                            Logger2.info("上报被关闭");
                            return;
                        }
                        byte[] encryptedData = null;
                        // Any failure, including a stored key error, is logged and leaves
                        // encryptedData null, so the record is dropped rather than stored.
                        try {
                            KeyHolder keyHolder = KeyHolder.Holder.getInstance();
                            // KeyHolder keeps any key setup error; throwing it here sends control
                            // to the catch below.
                            if (keyHolder.error != null) {
                                throw keyHolder.error;
                            }

                            KeyMaterial material = keyHolder.provider.getKeyMaterial();

                            SecretKey key = material.key;
                            byte[] keyId = material.keyId;

                            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

                            byte[] iv;
                            byte[] cipherText;
                            // Above KITKAT_WATCH a fresh 12-byte IV from keyHolder.random and a
                            // 128-bit tag are set; on older levels the cipher picks its own IV,
                            // which is read back after encrypting.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                                iv = new byte[12];
                                keyHolder.random.nextBytes(iv);

                                final GCMParameterSpec spec = new GCMParameterSpec(128, iv);
                                cipher.init(Cipher.ENCRYPT_MODE, key, spec);
                                cipherText = cipher.doFinal(plainData);
                            } else {
                                cipher.init(Cipher.ENCRYPT_MODE, key);
                                cipherText = cipher.doFinal(plainData);
                                iv = cipher.getIV();
                            }
                            // Output is an 8-byte header followed by keyId, iv and ciphertext.
                            // E.g. a 4-byte keyId, 12-byte iv and 100-byte ciphertext give dataLen
                            // 116 and a 124-byte buffer.
                            int dataLen = material.keyId.length + iv.length + cipherText.length;
                            byte[] buff = new byte[8 + dataLen];
                            int index = 0;
                            // Header bytes in order: 1, 1, keyId length low then high byte, iv
                            // length, 16, then dataLen low then high byte.
                            buff[index++] = 0x1;
                            CryptoUtil.getEncodeVersion();
                            buff[index++] = 1;
                            buff[index++] = (byte) (keyId.length & 0xFF);
                            buff[index++] = (byte) ((keyId.length >> 8) & 0xFF);
                            buff[index++] = (byte) iv.length;
                            buff[index++] = 16;
                            buff[index++] = (byte) (dataLen & 0xFF);
                            buff[index++] = (byte) ((dataLen >> 8) & 0xFF);
                            // The copy order must match the lengths written in the header.
                            System.arraycopy(keyId, 0, buff, index, keyId.length);
                            index += keyId.length;
                            System.arraycopy(iv, 0, buff, index, iv.length);
                            index += iv.length;
                            System.arraycopy(cipherText, 0, buff, index, cipherText.length);
                            encryptedData = buff;
                        } catch (Exception e) {
                            Logger2.error("reportEncryptData:加密数据失败，tableName：" + tableName + "errorMsg:" + e.getMessage());
                            Logger2.logException(e);
                        }
                        // Encrypted bytes go to encryptAsync when the network is available and
                        // state is not SAVE_ONLY; otherwise they go to the encrypt store, which
                        // reportCacheData drains.
                        if (encryptedData != null) {
                            if (NetworkUtil.isNetworkAvailable(context) && state != ReportState.SAVE_ONLY) {
                                TaskExecutor.getInstance().encryptAsync(encryptedData, new EncryptCallback(ReportManager.this,tableName));
                            } else {
                                ReportStorage.save(context, "encrypt", tableName, encryptedData);
                            }
                        }
                        break;
                    // Types 6 and 7 are serialized as events with codes 85 and 86 and batched;
                    // type 8 uses code 87 and is sent at once.
                    case 6:
                        byte[] eventData = serializer.serializeEvent(85, values);
                        cacheBatch(tableName, eventData);
                        break;
                    case 8:
                        byte[] eventUrgentData = serializer.serializeEvent(87, values);
                        sendUrgent(tableName, eventUrgentData);
                        break;
                    // uptime2 is always present for this type. The activeTableName record also
                    // needs the loaded schema, while the code 84 event with extra "0" is always
                    // sent, under the table name "84".
                    case 2:
                        if (!uptimeEnabled) {
                            values.put("uptime2", System.currentTimeMillis() / 1000);
                        }
                        if (!TextUtils.isEmpty(activeTableName)) {
                            if (datMap != null) {
                                byte[] activeData = serializer.serialize(activeTableName, values);
                                sendUrgent(activeTableName, activeData);
                            }
                        }
                        values.put("extra", "0");
                        byte[] activeEventData = serializer.serializeEvent(84, values);
                        sendUrgent("84", activeEventData);
                        break;
                    // Built like type 2 with retainTableName and code 83, but with analysis off it
                    // returns before either record is sent. reportCacheData enqueues these
                    // records.
                    case 3:
                        if (!uptimeEnabled) {
                            values.put("uptime2", System.currentTimeMillis() / 1000);
                        }
                        if (!ReportConfig.isAnalysisEnabled()) {
                            Logger2.info("分析功能被关闭，不自动上报服务活跃");
                            return;
                        }
                        if (!TextUtils.isEmpty(retainTableName)) {
                            if (datMap != null) {
                                byte[] retainData = serializer.serialize(retainTableName, values);
                                sendUrgent(retainTableName, retainData);
                            }
                        }
                        values.put("extra", "0");
                        byte[] retainEventData = serializer.serializeEvent(83, values);
                        sendUrgent("83", retainEventData);
                        break;
                    // Same batch path as type 6, with event code 86.
                    case 7:
                        byte[] warn = serializer.serializeEvent(86, values);
                        cacheBatch(tableName, warn);
                        break;
                    // Type 0 only logs a warning; the record is dropped.
                    case 0:
                        Logger2.warn("数据类型错误");
                        break;
                    default:
                        break;
                }
            }
        };
        // The queue is built only after the listener is in place, so every added record reaches
        // it.
        queue = new ReportQueue<>(queueBuilder, (byte) 0);
    }
    private final ReportQueue<ReportData> queue;

    /**
     * Double-checked locking on the volatile instance builds one manager, and with it one queue
     * and one session id.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Producers only add here; serializing, sending and storing all happen later in the queue
     * listener.
     */
    public final void enqueue(ReportData data) {
        queue.add(data);
    }

    /**
     * 立即上报
     *
     * @param tableName 埋点
     * @param data      上报数据
     */
    private void sendUrgent(String tableName, byte[] data) {
        // A closed state drops the record before anything is stored.
        if (state == ReportState.CLOSED) {
            Logger2.info("上报被关闭");
            return;
        }
        // Null serialized data is logged and dropped, never stored.
        if (data == null) {
            Logger2.warn(tableName + " 埋点序列化为空，请检查传入数据和kfmt.dat中埋点对应字段是否一致");
            return;
        }
        // With network available and state not SAVE_ONLY, the bytes go to a SendTask on the
        // executor. Otherwise, including SAVE_ONLY, they are saved straight to the urgent store.
        if (NetworkUtil.isNetworkAvailable(context) && state != ReportState.SAVE_ONLY) {
            TaskExecutor taskExecutor = TaskExecutor.getInstance();
            final ReportResultCallback resultCallback = null;
            ReportResultCallback callback = new ReportResultCallback() {
                @Override
                public final void onSuccess() {
                    Logger2.info("上报数据成功：" + tableName);
                    if (resultCallback != null) {
                        resultCallback.onSuccess();
                    }
                }

                @Override
                public final void onError(byte[] data) {
                    Logger2.info("上报失败：" + tableName);
                    if (resultCallback != null) {
                        resultCallback.onError(data);
                    }
                    // Failed sends are saved under urgent, the first store reportCacheData sends.
                    ReportStorage.save(context, "urgent", tableName, data);
                }
            };
            taskExecutor.executor.execute(new SendTask(taskExecutor, data, callback));
        } else {
            ReportStorage.save(context, "urgent", tableName, data);
        }
    }

    /**
     * 缓存批量数据，达到条数或时间间隔时上报
     */
    private void cacheBatch(final String tableName, byte[] data) {
        // A closed state drops the record before storage.
        if (state == ReportState.CLOSED) {
            Logger2.info("上报被关闭");
            return;
        }
        // Every record is saved first, and the checks below only decide when the stored batch is
        // sent.
        ReportStorage.save(context, "batch", tableName, data);
        // In SAVE_ONLY or with cacheEnabled false, records stay stored and no flush starts from
        // here.
        if (state != ReportState.OPEN || !cacheEnabled) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // After a flush, batchCount is reset and then incremented to 1, so the 50th call after a
        // flushing call flushes again, as does any call more than 600000 ms (10 minutes) after the
        // last flush.
        if (batchCount >= 50 || currentTimeMillis - lastBatchTime > 600000L) {
            flushBatch(null);
            batchCount = 0;
            lastBatchTime = currentTimeMillis;
        }
        batchCount++;
    }

    /**
     * Sends the whole batch store when the network is OK; otherwise it only reports completion and
     * leaves the records stored. A null callback means no one is notified.
     */
    private void flushBatch(final ReportCallback callback) {
        if (NetworkUtil.isNetworkOk(context)) {
            TaskExecutor.getInstance().sendBatch(ReportStorage.getTableName(context, "batch"), callback);
        } else if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * 上报缓存数据，每隔10分钟检查一次缓存数据
     * 缓存上报数据前先发送紧急和加密上报
     */
    public final void reportCacheData(final ReportCallback callback) {
        // callback must not be null, because every early return calls onComplete on it directly.
        if (context == null) {
            Logger2.warn("reportCacheData error , context is null ");
            callback.onComplete();
            return;
        }
        // A disabled cache or a closed state ends the drain at once.
        if (!cacheEnabled || state == ReportState.CLOSED) {
            Logger2.info("不符合缓存上报条件，不是服务进程，或者上报开关被关闭");
            callback.onComplete();
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        //每隔6个小时检查一次服务活跃
        if (currentTimeMillis - lastCacheCheckTime > 21600000L) {
            // A stored value of -1 returns at once, before any upload and without updating
            // lastCacheCheckTime, so the check runs again on the next call.
            long lastActiveReportTime = SpStore.getLong("sactive_report_time");
            if (lastActiveReportTime==-1){
                callback.onComplete();
                return;
            }
            long sinceActiveReport = currentTimeMillis - lastActiveReportTime;
            // When more than six hours have passed since the stored time, the time is saved first
            // and a type 3 record is enqueued, which the listener turns into the retain reports.
            if (sinceActiveReport > 21600000L) {
                SpStore.putLong("sactive_report_time", currentTimeMillis);
                ReportData data = new ReportData();
                data.dataType = 3;
                enqueue(data);
                Logger2.info("产生服务活跃数据");
            }
            // Limits this check to once per six hours for this instance.
            lastCacheCheckTime = currentTimeMillis;
        }

        // Uploads need OPEN state, available network and more than 600000 ms (10 minutes) since
        // the last upload. lastUrgentTime is set before sending, so calls inside that window skip.
        if (state == ReportState.OPEN && currentTimeMillis - lastUrgentTime > 600000L
                && NetworkUtil.isNetworkAvailable(context)) {
            Logger2.info("符合缓存上报条件");
            lastUrgentTime=currentTimeMillis;
            final TaskExecutor taskExecutor = TaskExecutor.getInstance();
            // Chained so the urgent store goes first, then the encrypt store, then the batch
            // store, with callback handed on to the batch step.
            taskExecutor.sendBatch(ReportStorage.getTableName(context, "urgent"), new ReportCallback() {
                @Override
                public void onComplete() {
                    taskExecutor.sendBatch(ReportStorage.getTableName(context, "encrypt"), new ReportCallback() {
                        @Override
                        public void onComplete() {
                            flushBatch(callback);
                        }
                    });
                }
            });
            return;
        }
        // Any other case finishes at once without uploading.
        Logger2.info("不符合缓存上报条件，网络状态不用或者距离上次检查不到10分钟");
        callback.onComplete();
    }


}
