/*
 * Mirrors four cloud save slots from the Play Games snapshots service into static arrays and
 * reports each asynchronous outcome to native code. refresh clears the arrays and loads all
 * snapshot metadata. It matches each snapshot to a slot by unique name and decodes that slot's
 * meta bytes from the Base64 description. It then opens, reads and discards each present slot one
 * after another, and sends a single success report at the end. Native code reads and writes the
 * cached bytes through the getters and setters, saveSlot writes one slot back, and getResult turns
 * every failure into a result code, native code and domain string.
 */
package com.hg.androidnative;

import android.util.Base64;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.hg.coreframework.Platform;
import com.hg.coreframework.PlayGamesManager;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public final class CloudSave {
    private static final String LOG_TAG = "CloudSave";

    /**
     * Indexed by slot number 0 to 3, so any slot argument outside that range throws; an entry is
     * null when no snapshot for that slot was found by refresh or committed by saveSlot.
     */
    private static final SnapshotMetadata[] snapshots = new SnapshotMetadata[4];
    /**
     * Per-slot meta bytes, kept in the cloud as the snapshot description in Base64 form.
     */
    private static final byte[][] metaData = new byte[4][];
    /**
     * Per-slot save payload; refresh fills it with each present snapshot's full contents.
     */
    private static final byte[][] saveData = new byte[4][];

    private static SnapshotsClient getSnapshotsClient() {
        // Built on each call, so it uses whatever account the sign-in helper holds at that moment.
        return Games.getSnapshotsClient(Platform.getMainActivity(), PlayGamesManager.getSignInAccount());
    }
    
    /**
     * Converts a failure into a Result. Example: an ExecutionException wrapping an ApiException
     * with NETWORK_ERROR is unwrapped and gives NETWORK_FAILURE, the Play status code as native
     * code and the exception's text as domain; any non-API throwable yields UNKNOWN_ERROR with
     * native code 0.
     */
    private static Result getResult(Throwable t) {
		if (ExecutionException.class.isInstance(t)) {
			return getResult(((ExecutionException) t).getCause());
		}
	
	    ResultCode c = ResultCode.UNKNOWN_ERROR;
	    // The domain prefers the cause's text so that wrapped errors report their underlying
	    // reason.
	    String domain = t.getCause()!=null ? t.getCause().toString(): t.toString();
	    int code = 0;
	    if (ApiException.class.isInstance(t)) {
	        // Map Play services status codes to result codes
	        switch (((ApiException) t).getStatusCode()) {
	            case CommonStatusCodes.SIGN_IN_REQUIRED:
	            case CommonStatusCodes.INVALID_ACCOUNT:
	                c = ResultCode.NOT_AUTHENTICATED;
	                break;
	            case CommonStatusCodes.RESOLUTION_REQUIRED:
	                c = ResultCode.CONFLICT;
	                break;
	            case CommonStatusCodes.NETWORK_ERROR:
	                c = ResultCode.NETWORK_FAILURE;
	                break;
	            case CommonStatusCodes.CANCELED:
	                c = ResultCode.CANCELLED;
	                break;
	            case CommonStatusCodes.API_NOT_CONNECTED:
	                c = ResultCode.SERVICE_UNAVAILABLE;
	                break;
		    }

		    // Status codes not matched above keep UNKNOWN_ERROR but still pass the raw code
		    // through.
		    code = ((ApiException) t).getStatusCode();
		}
		
		return new Result(c, code, domain);
	}
    
    public static void getAccountStatus() {
    	// Only the signed-in state is checked, and the callback fires synchronously with a success
    	// result.
    	final AccountStatus status = PlayGamesManager.isSignedIn() ? AccountStatus.AVAILABLE : AccountStatus.NO_ACCOUNT;
    	onAccountStatusReceived(new Result(), status);
    }

    public static void refresh() {
        Log.d(LOG_TAG, "Refresh...");

        // Reset snapshots array
        for (int i = 0; i < snapshots.length; ++i) {
            snapshots[i] = null;
            // Empty arrays rather than null let the size getters return 0 for slots that turn out
            // to be absent.
            metaData[i] = new byte[0];
            saveData[i] = new byte[0];
        }

		// Passing true asks the service for a fresh load rather than cached data.
		getSnapshotsClient().load(true).addOnFailureListener(new OnFailureListener() {
			public void onFailure(Exception error) {
                Log.e(LOG_TAG, "Refresh failed!", error);
				onSlotsReceived(getResult(error));
			}
		}).addOnSuccessListener(new OnSuccessListener<AnnotatedData<SnapshotMetadataBuffer>>() {
			public void onSuccess(AnnotatedData<SnapshotMetadataBuffer> data) {
				// Stale data is reported as a network failure, and no slot is opened.
				if (data.isStale()) {
					Log.w(LOG_TAG, "Refresh data is stale!");
					onSlotsReceived(new Result(ResultCode.NETWORK_FAILURE, 666, "StaleAnnotatedData"));
				} else {
					Log.d(LOG_TAG, "Refresh successful! Found " + data.get().getCount() + " Snapshots");

					// Assign snapshots to their slots by unique name
					for (int i = 0; i < data.get().getCount(); ++i) {
						SnapshotMetadata snapshotMetadata = data.get().get(i);

						for (int j = 0; j < snapshots.length; ++j) {
							String slotName = "slot" + j;
							// Names other than slot0 to slot3 are ignored; if two snapshots share
							// a slot name, the later one in the buffer wins.
							if (snapshotMetadata.getUniqueName().equals(slotName)) {
								// Freezing gives a copy that stays valid after the buffer is
								// released below.
								snapshots[j] = snapshotMetadata.freeze();
								break;
							}
						}
					}

					// Fill meta data byte arrays
					for (int i = 0; i < snapshots.length; ++i) {
						SnapshotMetadata sm = snapshots[i];
						if (sm != null) {
							// Mirrors the encoding in saveSlot, so meta bytes round-trip through
							// the description.
							metaData[i] = Base64.decode(sm.getDescription(), Base64.DEFAULT);
						}
					}

					refreshOpen(0);
				}
				// Released on both branches, after every needed metadata entry has been frozen.
				data.get().release();
			}
		});
    }

    /**
     * Walks slots from the given index up to 3. Empty slots are skipped without a network call,
     * and an index past 3 ends the walk.
     */
    private static void refreshOpen(final int slot) {
        if (slot > 3) {
            refreshCallHandler();
            return;
        }

        final SnapshotMetadata sm = snapshots[slot];
        if (sm == null) {
            refreshOpen(slot + 1);
            return;
        }

		// Slots are opened strictly one at a time, because the next open starts only from
		// refreshClose's success callback. A failure or conflict therefore reports an error and
		// ends the walk, and slots read before it keep their save data.
		getSnapshotsClient().open(sm, 3)
				.addOnFailureListener(new OnFailureListener() {
					public void onFailure(Exception error) {
                        Log.e(LOG_TAG, "Failed to open slot " + slot, error);
						onSlotsReceived(getResult(error));
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> result) {
                        if (result.isConflict()) {
                            onSlotsReceived(new Result(ResultCode.CONFLICT, 999, "SnapshotConflict"));
                        } else {
                            Snapshot sn = result.getData();
                            SnapshotContents contents = sn.getSnapshotContents();

                            byte[] save = null;
                            try {
                                save = contents.readFully();
                            } catch (IOException e) {
                                Log.e(LOG_TAG, "Failed reading slot " + slot, e);
                                getSnapshotsClient().discardAndClose(sn);
								onSlotsReceived(getResult(e));
                                return;
                            }

                            // Stored only after a full read; after a read error the slot keeps the
                            // empty array set by refresh.
                            saveData[slot] = save;
                            refreshClose(slot, sn);
                        }
                    }
                });
    }

    /**
     * Closes without committing, since refresh only reads; on success it moves on to the next
     * slot.
     */
    private static void refreshClose(final int slot, final Snapshot sn) {
		getSnapshotsClient().discardAndClose(sn).addOnFailureListener(new OnFailureListener() {
			public void onFailure(Exception error) {
                Log.e(LOG_TAG, "Failed closing slot " + slot, error);
				onSlotsReceived(getResult(error));
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            public void onSuccess(Void result) {
                refreshOpen(slot + 1);
            }
        });
    }

    /**
     * Reached only after slot 3 has been passed without an error, so a refresh produces one
     * success report at most.
     */
    private static void refreshCallHandler() {
        onSlotsReceived(new Result());
    }

    /**
     * Opens the snapshot by its slot name, creating it when absent, writes the cached save bytes
     * and Base64 meta description, and commits. The caller should set both byte arrays first;
     * otherwise the empty arrays left by refresh are what get written.
     */
    public static void saveSlot(final int slot) {
        final SnapshotsClient client = getSnapshotsClient();

        client.open("slot"+slot, true, 3).addOnFailureListener(new OnFailureListener() {
			public void onFailure(Exception error) {
                Log.e(LOG_TAG, "Opening slot " + slot + " failed!", error);
				onSlotSaved(slot, getResult(error));
            }
        }).addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> result) {
                if (result.isConflict()) {
                    onSlotSaved(slot, new Result(ResultCode.CONFLICT, 999, "Conflict"));
                } else {
                    Log.d(LOG_TAG, "Opening slot " + slot + " successful!");
                    Snapshot sn = result.getData();

                    SnapshotContents contents = sn.getSnapshotContents();
                    // The snapshot contents are replaced by this slot's cached save bytes.
                    contents.writeBytes(saveData[slot]);

                    String desc = Base64.encodeToString(metaData[slot], Base64.DEFAULT);
                    SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                            .setDescription(desc)
                            .build();
					client.commitAndClose(sn, metadataChange).addOnFailureListener(new OnFailureListener() {
						public void onFailure(Exception error) {
                            Log.e(LOG_TAG, "Committing slot " + slot + " failed!", error);
							onSlotSaved(slot, getResult(error));
                        }
                    }).addOnSuccessListener(new OnSuccessListener<SnapshotMetadata>() {
                        public void onSuccess(SnapshotMetadata snapshotMetadata) {
                            Log.d(LOG_TAG, "Committing slot " + slot + " successful!");
                            // Caching the returned metadata makes slotExists true and
                            // getModifiedTime usable without another refresh.
                            snapshots[slot] = snapshotMetadata;

                            onSlotSaved(slot, new Result());
                        }
                    });
                }
            }
        });
    }

    /**
     * Requires slotExists(slot), because the delete call uses the metadata cached by refresh or
     * saveSlot.
     */
    public static void deleteSlot(final int slot) {
		getSnapshotsClient().delete(snapshots[slot]).addOnFailureListener(new OnFailureListener() {
			public void onFailure(Exception error) {
                Log.e(LOG_TAG, "Deleting slot " + slot + " failed!", error);
				onSlotDeleted(slot, getResult(error));
            }
        }).addOnSuccessListener(new OnSuccessListener<String>() {
            public void onSuccess(String s) {
                Log.d(LOG_TAG, "Deleting slot " + slot + " successful!");
                onSlotDeleted(slot, new Result());
            }
        });
    }

    /**
     * A slot counts as present only when refresh matched a snapshot to it or saveSlot committed
     * one.
     */
    public static boolean slotExists(final int slot) {
        return snapshots[slot] != null;
    }

    public static long getCreatedTime(final int slot) {
        // Creation time is not tracked; always 0
        return 0;
    }

    /**
     * Valid only when slotExists(slot) is true; the time comes from the cached snapshot metadata.
     */
    public static long getModifiedTime(final int slot) {
        return snapshots[slot].getLastModifiedTimestamp();
    }

    public static int getMetaDataSize(final int slot) {
        return metaData[slot].length;
    }

    /**
     * Returns the cached array itself, not a copy, so changes made by the caller alter what
     * saveSlot writes.
     */
    public static byte[] getMetaData(final int slot) {
        return metaData[slot];
    }

    /**
     * Stores the caller's array without copying; saveSlot encodes it into the snapshot
     * description.
     */
    public static void setMetaData(final int slot, byte[] data) {
        metaData[slot] = data;
    }

    public static int getSaveDataSize(final int slot) {
        return saveData[slot].length;
    }

    public static byte[] getSaveData(final int slot) {
        return saveData[slot];
    }

    /**
     * Stores the caller's array without copying; the next saveSlot for this slot writes it.
     */
    public static void setSaveData(final int slot, byte[] data) {
        saveData[slot] = data;
    }

    /**
     * Each constant carries the integer that native code receives as the result code.
     */
    private enum ResultCode {
        SUCCESS(0),
        UNKNOWN_ERROR(1),
        CANCELLED(2),
        NOT_AUTHENTICATED(100),
        ACCOUNT_RESTRICTED(101),
        PERMISSION_FAILURE(102),
        CONFLICT(200),
        QUOTA_EXCEEDED(201),
        NETWORK_FAILURE(300),
        NETWORK_UNAVAILABLE(301),
        SERVER_ERROR(302),
        SERVICE_UNAVAILABLE(303);

        private int value;
        ResultCode(int value) { this.value = value; }
        public int getValue() { return this.value; }
    }

    /**
     * Integer codes sent to native code together with the account status callback.
     */
    private enum AccountStatus {
        COULD_NOT_DETERMINE(0),
        AVAILABLE(1),
        RESTRICTED(2),
        NO_ACCOUNT(3);

        private int value;
        AccountStatus(int value) { this.value = value; }
        public int getValue() { return this.value; }
    }

	/**
	 * Carries one outcome to native code; the no-argument form means success with native code 0
	 * and a null domain.
	 */
	private static class Result {
		private ResultCode resultCode;
	    private int nativeCode;
	    private String nativeDomain;
	    
		public Result() {
			this(ResultCode.SUCCESS, 0, null);
		}
		
		public Result(ResultCode resultCode, int nativeCode, String nativeDomain) {
			this.resultCode = resultCode;
			this.nativeCode = nativeCode;
			this.nativeDomain = nativeDomain;
		}
		
		public ResultCode getResultCode() {
			return this.resultCode;
		}
		
		public int getNativeCode() {
			return this.nativeCode;
		}
		
		public String getNativeDomain() {
			return this.nativeDomain;
		}
	}
    
    /**
     * These wrappers flatten a Result into ints and a string because the native callbacks take
     * only those.
     */
    private static void onAccountStatusReceived(Result result, AccountStatus status) {
    	onAccountStatusReceived(result.getResultCode().getValue(), result.getNativeCode(), result.getNativeDomain(), status.getValue());
    }
    
    private static void onSlotsReceived(Result result) {
    	onSlotsReceived(result.getResultCode().getValue(), result.getNativeCode(), result.getNativeDomain());
    }
    
    private static void onSlotSaved(int slot, Result result) {
    	onSlotSaved(slot, result.getResultCode().getValue(), result.getNativeCode(), result.getNativeDomain());
    }
    
    private static void onSlotDeleted(int slot, Result result) {
    	onSlotDeleted(slot, result.getResultCode().getValue(), result.getNativeCode(), result.getNativeDomain());
    }
    
    /**
     * Implemented in native code and called from the service's success and failure listeners
     * above.
     */
    private static native void onAccountStatusReceived(int resultCode, int nativeCode, String domain, int accountStatus);
    private static native void onSlotsReceived(int resultCode, int nativeCode, String domain);
    private static native void onSlotSaved(int slot, int resultCode, int nativeCode, String domain);
    private static native void onSlotDeleted(int slot, int resultCode, int nativeCode, String domain);
}
