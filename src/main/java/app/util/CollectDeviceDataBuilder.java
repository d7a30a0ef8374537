package app.util;

import android.content.Context;

class CollectDeviceDataBuilder {
    String safetyNetServerValidationAccessKey;
    String tenantId;
    String safetyNetApiKey;
    String publicKey;
    String publicKeyTransformation;
    String secretKeyTransformation;
    String screenSize;
    String safetyNetServerValidationUrl;

    boolean hashPhoneNumber;
    boolean safetyNetServerValidationFallback;

    int configuration = 0;
    int safetyNetPollTime;
    int safetyNetPollInterval;
    int locationTimeout;
    int locationSilentPeriod;
    int locationBestAgeMinutes;
    int locationMaxAgeDays;
    int locationMaxAccuracy;
    int publicKeySize;
    int sensorSamplingInterval;

    boolean useSafetyNet;
    boolean useSafetyNetVerifyApps;
    boolean useNativeRootDetection = false;
    boolean enablePayloadEncryption = false;
    boolean enableRootDetectionLogging = false;
    boolean enableSensorData = true;

    CollectDeviceDataBuilder setTenantId(String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    public DeviceDataCollector build(Context context, boolean shouldLog) {
        return new DeviceDataCollector(context, this, shouldLog);
    }

    CollectDeviceDataBuilder setConfiguration(int configuration) {
        this.configuration = configuration;
        return this;
    }

    CollectDeviceDataBuilder setEnablePayloadEncryption(boolean enablePayloadEncryption) {
        this.enablePayloadEncryption = enablePayloadEncryption;
        return this;
    }

    CollectDeviceDataBuilder setEnableRootDetectionLogging(boolean enableRootDetectionLogging) {
        this.enableRootDetectionLogging = enableRootDetectionLogging;
        return this;
    }

    CollectDeviceDataBuilder setEnableSensorData(boolean enableSensorData) {
        this.enableSensorData = enableSensorData;
        return this;
    }


    CollectDeviceDataBuilder setHashPhoneNumber(boolean hashPhoneNumber) {
        this.hashPhoneNumber = hashPhoneNumber;
        return this;
    }

    CollectDeviceDataBuilder setLocationBestAgeMinutes(int locationBestAgeMinutes) {
        this.locationBestAgeMinutes = locationBestAgeMinutes;
        return this;
    }

    CollectDeviceDataBuilder setLocationMaxAccuracy(int locationMaxAccuracy) {
        this.locationMaxAccuracy = locationMaxAccuracy;
        return this;
    }

    CollectDeviceDataBuilder setLocationMaxAgeDays(int locationMaxAgeDays) {
        this.locationMaxAgeDays = locationMaxAgeDays;
        return this;
    }

    CollectDeviceDataBuilder setLocationSilentPeriod(int locationSilentPeriod) {
        this.locationSilentPeriod = locationSilentPeriod;
        return this;
    }

    CollectDeviceDataBuilder setLocationTimeout(int locationTimeout) {
        this.locationTimeout = locationTimeout;
        return this;
    }

    CollectDeviceDataBuilder setUseNativeRootDetection(boolean useNativeRootDetection) {
        this.useNativeRootDetection = useNativeRootDetection;
        return this;
    }

    CollectDeviceDataBuilder setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    CollectDeviceDataBuilder setPublicKeySize(int publicKeySize) {
        this.publicKeySize = publicKeySize;
        return this;
    }

    CollectDeviceDataBuilder setPublicKeyTransformation(String publicKeyTransformation) {
        this.publicKeyTransformation = publicKeyTransformation;
        return this;
    }

    CollectDeviceDataBuilder setSafetyNetApiKey(String safetyNetApiKey) {
        this.safetyNetApiKey = safetyNetApiKey;
        return this;
    }

    CollectDeviceDataBuilder setUseSafetyNet(boolean useSafetyNet) {
        this.useSafetyNet = useSafetyNet;
        return this;
    }

    CollectDeviceDataBuilder setSafetyNetPollInterval(int safetyNetPollInterval) {
        this.safetyNetPollInterval = safetyNetPollInterval;
        return this;
    }

    CollectDeviceDataBuilder setSafetyNetPollTime(int safetyNetPollTime) {
        this.safetyNetPollTime = safetyNetPollTime;
        return this;
    }

    CollectDeviceDataBuilder setSafetyNetServerValidationAccessKey(String safetyNetServerValidationAccessKey) {
        this.safetyNetServerValidationAccessKey = safetyNetServerValidationAccessKey;
        return this;
    }

    CollectDeviceDataBuilder setSafetyNetServerValidationFallback(boolean safetyNetServerValidationFallback) {
        this.safetyNetServerValidationFallback = safetyNetServerValidationFallback;
        return this;
    }

    CollectDeviceDataBuilder setSafetyNetServerValidationUrl(String safetyNetServerValidationUrl) {
        this.safetyNetServerValidationUrl = safetyNetServerValidationUrl;
        return this;
    }

    CollectDeviceDataBuilder setUseSafetyNetVerifyApps(boolean useSafetyNetVerifyApps) {
        this.useSafetyNetVerifyApps = useSafetyNetVerifyApps;
        return this;
    }

    CollectDeviceDataBuilder setScreenSize(String screenSize) {
        this.screenSize = screenSize;
        return this;
    }

    CollectDeviceDataBuilder setSecretKeyTransformation(String secretKeyTransformation) {
        this.secretKeyTransformation = secretKeyTransformation;
        return this;
    }

    CollectDeviceDataBuilder setSensorSamplingInterval(int sensorSamplingInterval) {
        this.sensorSamplingInterval = sensorSamplingInterval;
        return this;
    }

    @Override
    public String toString() {
        return "CollectDeviceDataBuilder:{" +
                "configuration=" + configuration +
                ", useSafetyNet=" + useSafetyNet +
                ", useSafetyNetVerifyApps=" + useSafetyNetVerifyApps +
                ", safetyNetServerValidationUrl='" + safetyNetServerValidationUrl + '\'' +
                ", safetyNetServerValidationAccessKey='" + safetyNetServerValidationAccessKey + '\'' +
                ", safetyNetServerValidationFallback=" + safetyNetServerValidationFallback +
                ", tenantId='" + tenantId + '\'' +
                ", useNativeRootDetection=" + useNativeRootDetection +
                ", safetyNetApiKey='" + safetyNetApiKey + '\'' +
                ", hashPhoneNumber=" + hashPhoneNumber +
                ", safetyNetPollTime=" + safetyNetPollTime +
                ", safetyNetPollInterval=" + safetyNetPollInterval +
                ", screenSize='" + screenSize + '\'' +
                ", locationTimeout=" + locationTimeout +
                ", locationSilentPeriod=" + locationSilentPeriod +
                ", locationBestAgeMinutes=" + locationBestAgeMinutes +
                ", locationMaxAgeDays=" + locationMaxAgeDays +
                ", locationMaxAccuracy=" + locationMaxAccuracy +
                ", enablePayloadEncryption=" + enablePayloadEncryption +
                ", publicKey='" + publicKey + '\'' +
                ", publicKeySize=" + publicKeySize +
                ", publicKeyTransformation='" + publicKeyTransformation + '\'' +
                ", secretKeyTransformation='" + secretKeyTransformation + '\'' +
                ", enableRootDetectionLogging=" + enableRootDetectionLogging +
                ", enableSensorData=" + enableSensorData +
                ", sensorSamplingInterval=" + sensorSamplingInterval +
                '}';
    }
}
