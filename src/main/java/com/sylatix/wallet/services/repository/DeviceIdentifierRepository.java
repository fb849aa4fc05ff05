/*
 * Persists a single device identity through a Room DAO, running every database access on a private
 * two-thread pool. Writes and clears are queued without waiting. getDeviceInfo blocks the caller
 * until its read finishes and converts any failure into DeviceException. Because two threads serve
 * the pool, a read queued just after a write or clear is not guaranteed to see it.
 */
package com.sylatix.wallet.services.repository;

import android.content.Context;

import com.sylatix.wallet.core.domain.device.DeviceException;
import com.sylatix.wallet.core.domain.device.DeviceInfoSource;
import com.sylatix.wallet.services.device.DeviceIdentity;
import com.sylatix.wallet.services.repository.room.WalletDatabase;
import com.sylatix.wallet.services.repository.room.dao.DeviceIdentifierDao;
import com.sylatix.wallet.services.repository.room.mapper.DeviceIdentifierMapper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DeviceIdentifierRepository implements DeviceInfoSource {
    private DeviceIdentifierDao deviceIdentifierDao;
    /**
     * Keeps database work off the caller's thread, which Room by default refuses on the main
     * thread.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public DeviceIdentifierRepository(Context context) {
        this.deviceIdentifierDao =  WalletDatabase.getInstance(context).getDeviceIdentifierDao();
    }

    @Override
    public void setDeviceInfo(DeviceIdentity deviceInfo) {
        executor.execute(() -> storeDeviceIdentifier(deviceInfo));
    }

    private void storeDeviceIdentifier(DeviceIdentity deviceInfo) {
        deviceIdentifierDao.insert(DeviceIdentifierMapper.toEntity(deviceInfo));
    }


    @Override
    public DeviceIdentity getDeviceInfo() throws DeviceException {
        // Blocks the current thread until the read completes; errors thrown in
        // fetchDeviceIdentifier arrive wrapped in ExecutionException.
        Future<DeviceIdentity> future = executor.submit(this::fetchDeviceIdentifier);
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException exception) {
            // Only the cause's message text is kept; the exception itself is not attached.
            throw new DeviceException("DEVICE_IDENTIFIER_REPOSITORY_ERROR", "Error in fetching Device identifier details. " + exception.getMessage());
        }
    }

    private DeviceIdentity fetchDeviceIdentifier() throws Exception {
        return DeviceIdentifierMapper.toDeviceIdentity(this.deviceIdentifierDao.getFirst());
    }

    public void clearDeviceIdentifier() {
        executor.execute(this::deleteDeviceIdentifier);
    }

    private void deleteDeviceIdentifier() {
        deviceIdentifierDao.deleteAll();
    }
}
