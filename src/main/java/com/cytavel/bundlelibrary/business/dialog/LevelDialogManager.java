/*
 * Gives each key one current dialog and a queue of waiting ones, where a higher level wins.
 * showDialog compares the new dialog with the current one. A higher level hides the current dialog
 * and queues it; anything else joins the queue. onDialogDismissed promotes the highest-level
 * waiting dialog when the current one goes away, and release drops everything for a key. State
 * lives in two HashMaps that have no locking around them.
 */
package com.cytavel.bundlelibrary.business.dialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cytavel.publicbundle.logger.Logger2;

public class LevelDialogManager {

	private final static String TAG = "DialogLevelSupport";

	private static LevelDialogManager instance;

	/**
	 * 需要显示的临时页面
	 */
	private final Map<String, BaseLevelSupportDialog> dialogsByKey = new HashMap<>();
	/**
	 * Per-key dialogs waiting to be shown, created on demand as CopyOnWriteArrayList.
	 */
	private final Map<String, List<BaseLevelSupportDialog>> waitingQueues = new HashMap<>();

	private LevelDialogManager() {
	}

	/**
	 * Created lazily, once, behind a class lock.
	 */
	public static LevelDialogManager getInstance() {
		if (instance == null) {
			synchronized (LevelDialogManager.class) {
				if (instance == null) {
					instance = new LevelDialogManager();
				}
			}
		}
		return instance;
	}

	public void showDialog(String key, BaseLevelSupportDialog dialog) {
		BaseLevelSupportDialog oldDialog = dialogsByKey.get(key);

		//oldDialog为空
		if (oldDialog == null) {
			dialog.show();
			dialogsByKey.put(key, dialog);
			return;
		}

		//oldDialog存在但是处于隐藏状态
		if (!oldDialog.isShowing()) {
			Logger2.error(TAG, "case wrong situation");
			dialogsByKey.remove(key);
			List<BaseLevelSupportDialog> waitingQueue = getWaitingQueue(key);
			waitingQueue.add(dialog);
			// The new dialog joins the queue and the highest level is picked; only a strictly
			// higher level replaces it, so ties keep the new one. Example: queue levels [2,5], new
			// 3 → 5 shows, queue [2,3].
			for (int i = 0; i < waitingQueue.size(); i++) {
				BaseLevelSupportDialog d = waitingQueue.get(i);
				if (d != null && d.getLevel() > dialog.getLevel()) {
					dialog = d;
				}
			}
			//从等待队列中去除待显示的dialog
			if (waitingQueue.contains(dialog)) {
				waitingQueue.remove(dialog);
			}
			displayDialog(key, dialog);
			return;
		}

		// An equal level does not take over; the new dialog waits.
		if (dialog.getLevel() > oldDialog.getLevel()) {
			//隐藏当前的dialog
			oldDialog.hide();
			//显示新的dialog
			displayDialog(key, dialog);
			//把旧的dialog加入队列中
			enqueue(key, oldDialog);
		} else {
			enqueue(key, dialog);
		}
	}

	/**
	 * 显示当前页面
	 */
	private void displayDialog(String key, BaseLevelSupportDialog dialog) {
		dialogsByKey.put(key, dialog);
		dialog.show();
	}

	private List<BaseLevelSupportDialog> getWaitingQueue(String key) {
		List<BaseLevelSupportDialog> queue = waitingQueues.get(key);
		if (queue == null) {
			queue = new CopyOnWriteArrayList<>();
			waitingQueues.put(key, queue);
		}
		return queue;
	}

	private void enqueue(String key, BaseLevelSupportDialog dialog) {
		List<BaseLevelSupportDialog> waitingQueue = getWaitingQueue(key);
		waitingQueue.add(dialog);
	}

	private void removeFromQueue(String key, BaseLevelSupportDialog dialog) {
		List<BaseLevelSupportDialog> waitingQueue = getWaitingQueue(key);
		waitingQueue.remove(dialog);
	}

	//面临回收的dialog
	public void onDialogDismissed(String key, BaseLevelSupportDialog dialog) {
		// Keys with no current dialog are ignored.
		BaseLevelSupportDialog oldDialog = dialogsByKey.get(key);
		if (oldDialog == null) {
			return;
		}

		//回收无关的dialog
		if (oldDialog != dialog) {
			// A waiting dialog that was dismissed is just dropped from the queue.
			List<BaseLevelSupportDialog> queue = getWaitingQueue(key);
			queue.remove(dialog);
			return;
		}

		// With no queue, or an empty one, the dismissed dialog stays as current; showDialog later
		// finds it not showing and takes the branch above.
		List<BaseLevelSupportDialog> queue = waitingQueues.get(key);
		if (queue == null) return;
		int queueSize = queue.size();

		// 选出等待队列中级别最高的dialog
		BaseLevelSupportDialog targetDialog = null;
		// Scanning from the end with a strict > makes the most recently queued dialog win ties:
		// levels [4,4] pick index 1.
		for (int i = queueSize - 1; i >= 0; i--) {
			BaseLevelSupportDialog waitForShowDialog = queue.get(i);
			if (targetDialog == null) {
				targetDialog = waitForShowDialog;
			} else {
				if (waitForShowDialog.getLevel() > targetDialog.getLevel()) {
					targetDialog = waitForShowDialog;
				}
			}
		}

		if (targetDialog != null) {
			Logger2.log("找到WaitForShowDialog" + targetDialog);
			// It is shown and recorded as current before it leaves the queue.
			displayDialog(key, targetDialog);
			queue.remove(targetDialog);
			Logger2.log("wait For Show 显示后" + queue.size());
		}
	}

	/**
	 * Only the current dialog is dismissed; waiting ones, including hidden ones, are just dropped.
	 */
	public void release(String key) {
		LevelDialogManager manager = LevelDialogManager.getInstance();
		BaseLevelSupportDialog dialog = manager.dialogsByKey.get(key);
		if (dialog != null) {
			dialog.dismiss();
			manager.dialogsByKey.remove(key);
		}
		List<BaseLevelSupportDialog> dialogs = manager.waitingQueues.get(key);
		if (dialogs != null) dialogs.clear();
		manager.waitingQueues.remove(key);
	}
}
