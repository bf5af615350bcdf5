package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.accelerometerlabeling.AccelerometerLabelingImpl;
import fenronor.pd.service.accelerometerlabeling.Label;
import fenronor.pd.service.sensors.SensorType;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import android.content.Context;

public final class LabelingManager {
    private final AccelerometerLabelingImpl.LabelListener labelListener;
    private final SensorCallbacks sensorCallbacks;
    public final LabelingTriggerClient sensorListener;
    public final ActivityCallback activityCallback;
    public final AppDataStore appDataStore;
    public LocationSensors mSet;
    final LabelStore labelStore;
    public final AccelerometerLabelingImpl accelerometerLabeling;
    public final LabelFileStore labelFileStore;

    public LabelingManager(final MobilityService mobilityService, LocationSensors sensorSet, UploadRecord uploadRecord) {
        this.labelListener = (ArrayList arrayList, Label label) -> {
                LabelingManager.this.labelStore.preferences.edit().putBoolean(label.name(), true).commit();
                LabelFileStore labelFileStore = LabelingManager.this.labelFileStore;
                String buildFileContent = LabelFileStore.buildFileContent(arrayList, label, AccelerometerLabelingImpl.ActivationMode.AUTOMATIC);
                try {
                    OutputStream openFileOutput = labelFileStore.context.openFileOutput(LabelFileStore.decodeString(14, (char) 0, 16).intern(), Context.MODE_APPEND);
                    Writer outputStreamWriter = new OutputStreamWriter(openFileOutput);
                    outputStreamWriter.write(buildFileContent);
                    outputStreamWriter.close();
                    openFileOutput.close();
                } catch (IOException e) {
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ERROR, LabelFileStore.decodeString(222, '\u0000', 38).intern(), e.getMessage());
                }
        };
        this.sensorCallbacks = new TriggerCallbacks();
        this.sensorListener = new LabelingTriggerClient(this);
        this.activityCallback = (long time, int[] values) -> LabelingManager.this.accelerometerLabeling.handleActivity(time, values);
        this.appDataStore = new AppDataStore(sensorSet);
        this.mSet = sensorSet;
        this.labelStore = new LabelStore(mobilityService);
        this.accelerometerLabeling = new AccelerometerLabelingImpl(this.labelListener, this.labelStore, this.sensorCallbacks, uploadRecord, this.mSet.sensorState);
        this.labelFileStore = new LabelFileStore(mobilityService);
        this.mSet.awaitTask(new FutureTask<>(new AddActivityCallbackTask(this.mSet, this.activityCallback, uploadRecord.timestamp)));
    }

    // Arms and removes the activity trigger for the labeling (LabelingTriggerClient is its client).
    private final class TriggerCallbacks implements SensorCallbacks {
            @Override
            public final void requestUpdates(int firstValue, int secondValue, long time) {
                LabelingManager.this.mSet.awaitTask(new FutureTask<>(new AddTriggerClientTask(LabelingManager.this.mSet, LabelingManager.this.sensorListener, firstValue, secondValue, time)));
            }

            @Override
            public final void resetUpdates() {
                LabelingManager.this.mSet.awaitTask(new FutureTask<>(new RemoveTriggerClientTask(LabelingManager.this.mSet, LabelingManager.this.sensorListener)));
            }

            @Override
            public final boolean isSensorActive() {
                return LabelingManager.this.mSet.sensorState.sensors.get(SensorType.ACCELEROMETER).running;
            }
    }

    public final void configure(UploadRecord uploadRecord) {
        this.accelerometerLabeling.configure(uploadRecord);
    }

    public final void reset() {
        this.accelerometerLabeling.reset();
        this.labelStore.preferences.edit().clear().commit();
        this.labelFileStore.clear();
    }

    public final void start() {
        this.mSet.awaitTask(new FutureTask<>(new RemoveTriggerClientTask(this.mSet, this.sensorListener)));
        this.mSet.awaitTask(new FutureTask<>(new RemoveActivityCallbackTask(this.mSet, this.activityCallback)));
    }
}
