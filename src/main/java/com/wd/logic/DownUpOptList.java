/*
 * Runs a queue of upload, download and copy jobs against a device, one job at a time from the head
 * of mDownUpTaskList. sendTaskCommand starts a chain in which each step sends a command through
 * DeviceJNIDaoImpl, passing this object for the reply. RecallHandleTaskReceiveInfo routes each
 * reply by recall type and task type ID to the next step: a name check, a free-space check, then
 * the transfer itself. A finished or failed job moves to mDownUpCompleteList, the UI is told
 * through mHandler message codes, and sendNextTaskCommand takes the new head. The shared field dub
 * holds the job in progress, and mCommandBeginFlag stops a second chain from starting while one
 * runs.
 */
package com.wd.logic;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.wd.app.App;
import com.wd.bean.DownUpBean;
import com.wd.bean.FileinfoBean;
import com.wd.common.UtilTools;
import com.wd.dao.DeviceJNIDaoImpl;
import com.wd.jnibean.receivestruct.receivestoragestruct.PartInfo;
import com.wd.jnibean.receivestruct.receivestoragestruct.PartInfoList;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveCopyFileSpeed;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveUploadFileRangeGet;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.utils.DeleteFromGallery;
import com.wd.utils.JudgeMultiMediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 下载文件操作 上传文件操作 列表
 */
public class DownUpOptList {
	/**
	 * Task type and command IDs of the last command recorded by setOptList; cancelTask sends both.
	 */
	private int optListCommandID = 0;
	private int optListTaskSendID = 0;
	/**
	 * Holds the command ID being cancelled; the copy reply handlers check it for 10, the ID
	 * sendCopyFile records, and reset it to 0 once seen.
	 */
	private int currCancelCommandID = 0;

	/**
	 * Pending jobs; the head is the one being worked on, and a job flagged getIsCurOpt is the one
	 * whose command is in flight.
	 */
	private List<DownUpBean> mDownUpTaskList = null;
	/**
	 * Jobs that have left the queue, marked 2003 on success or 2004 otherwise through
	 * setmCompareType.
	 */
	private List<DownUpBean> mDownUpCompleteList = null;
	/**
	 * Guarded by lock; filled by setFileToCompareList, which skips jobs marked 2004.
	 */
	private List<FileinfoBean> mDownUpCompleteRecord = null;// 传输成功文件记录
	private List<String> mDirReflush = null;

	private Handler mHandler = null;
	private Context mContext = null;
	/**
	 * True while a command chain runs; cleared when the queue empties or the device is offline, so
	 * that sendTaskCommand can start a new chain.
	 */
	private boolean mCommandBeginFlag = false;
	/**
	 * Set when a transfer succeeds so getCopyProgress and copyProgress stop posting percentages;
	 * sendCopyFile clears it.
	 */
	private boolean mIsStopCopy = false;
	/**
	 * Job being processed, set by sendNextTaskCommand and read by every later step, so those steps
	 * need it to have run first.
	 */
	DownUpBean dub;
	// 互斥锁
	private Lock lock = new ReentrantLock();

	public DownUpOptList() {
		mDownUpTaskList = new ArrayList<DownUpBean>();
		mDownUpCompleteList = new ArrayList<DownUpBean>();
		mDownUpCompleteRecord = new ArrayList<FileinfoBean>();
		setmDirReflush(new ArrayList<String>());
	}

	public List<DownUpBean> getmDownUpTaskList() {
		return mDownUpTaskList;
	}

	public void setmDownUpTaskList(List<DownUpBean> mDownUpTaskList) {
		this.mDownUpTaskList = mDownUpTaskList;
	}

	public List<DownUpBean> getmDownUpCompleteList() {
		return mDownUpCompleteList;
	}

	public void setmDownUpCompleteList(List<DownUpBean> mDownUpCompleteList) {
		this.mDownUpCompleteList = mDownUpCompleteList;
	}

	public List<FileinfoBean> getmDownUpCompleteRecord() {
		return mDownUpCompleteRecord;
	}

	public void setmDownUpCompleteRecord(List<FileinfoBean> mDownUpCompleteRecord) {
		this.mDownUpCompleteRecord = mDownUpCompleteRecord;
	}

	public List<String> getmDirReflush() {
		return mDirReflush;
	}

	public void setmDirReflush(List<String> mDirReflush) {
		this.mDirReflush = mDirReflush;
	}

	/**
	 * 任务命令 回调处理操作
	 * 
	 * @param tasksend
	 * @param taskreceive
	 */
	public void RecallHandleTaskReceiveInfo(final TaskSend tasksend, TaskReceive taskreceive) {

		// Recall type 1 is a final success, 2 a progress update, 3 an error; any other value only
		// drops the saved record.
		if (taskreceive.getRecallType() == 1) {
			recallHandleSuccess(tasksend, taskreceive);
		} else if (taskreceive.getRecallType() == 2) {
			recallHandleProcess(tasksend, taskreceive);
		} else if (taskreceive.getRecallType() == 3) {
			recallHandleError(tasksend, taskreceive);
		}

		// 进度回调时保留任务记录
		if(taskreceive.getRecallType() != 2){
			// Every reply type except 2 removes the saved send record, while progress replies keep
			// it because more replies follow for the same command.
			App.mSaveTaskSendList.DeleteTaskSendRecode(tasksend);
		}
	}

	/**
	 * 回调成功后 处理操作
	 * 
	 * @param tasksend
	 * @param taskreceive
	 */
	private void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {

		// A success on any of these five task types completes the job flagged current and moves on
		// to the next one.
		if (tasksend.getTaskSendInfo().getTaskTypeID() == 2111 || tasksend.getTaskSendInfo().getTaskTypeID() == 2118
				|| tasksend.getTaskSendInfo().getTaskTypeID() == 2117 || tasksend.getTaskSendInfo().getTaskTypeID() == 2120
				|| tasksend.getTaskSendInfo().getTaskTypeID() == 2112) {
			fileTransferSuccess(); // 文件传输成功
		} else if (tasksend.getTaskSendInfo().getTaskTypeID() == 2101) {
			// 2101 answers the query from sendPropFile; if the name already exists the UI gets
			// 3011 and nothing further is sent from here, otherwise the space check follows.
			if (propFileIsExists(tasksend, taskreceive)) {
				mHandler.sendEmptyMessage(3011);
			} else {
				sendNextTaskCommandFindMemory();
			}
		} else if (tasksend.getTaskSendInfo().getTaskTypeID() == 609) {
			// 609 carries a PartInfoList; with no partition that has room, the UI gets a message
			// equal to the op type and the chain halts, otherwise the transfer command goes out.
			if (!uploadPathSizeisOK(tasksend, taskreceive)) {
				if (dub.getmOptType() == 1001) {
					mHandler.sendEmptyMessage(1001); // 设备空间不足
				} else if (dub.getmOptType() == 1005) {
					mHandler.sendEmptyMessage(1005); // 设备空间不足
				}
			} else {
				sendNextTaskCommandAfter();
			}
		} else if (tasksend.getTaskSendInfo().getTaskTypeID() == 2119) {
			// 2119 returns the offset already stored on the device; the upload resumes from it
			// with mode 2, where a fresh upload uses offset 0 and mode 1.
			ReceiveUploadFileRangeGet rfr = (ReceiveUploadFileRangeGet) taskreceive.getReceiveData();
			sendUploadRangeFile(dub, rfr.getTmpRange(), 2);
		} else if (tasksend.getTaskSendInfo().getTaskTypeID() == 2121) {		
			// 2121 answers a copy progress query: status 0 fails the job, 1 completes it, 2 means
			// the copy is still running.
			ReceiveCopyFileSpeed rcfs = (ReceiveCopyFileSpeed) taskreceive.getReceiveData();
			if (rcfs.getStatus() == 0) {
				fileTransferFailed();
			} else if (rcfs.getStatus() == 1) {
				fileTransferSuccess(); // 文件传输成功
			} else if (rcfs.getStatus() == 2) {
				
				// A pending cancel of command 10 ends polling here and resets the marker; on this
				// path the job stays in the queue.
				if (currCancelCommandID == 10) {
					currCancelCommandID = 0;
				} else {
					getCopyProgress(rcfs.getProcess());
					// Polls again after 3 seconds on its own thread so the reply thread is not
					// blocked; the new reply comes back into this method.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(3000);// 3秒后 再次发送 查询
								sendCopyFileSpeed();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}

			}
		}
	}

	private void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
		// Progress replies carry an Integer percent and are applied to the head job.
		DownUpBean dub = mDownUpTaskList.get(0);
		Integer iReceive = (Integer) taskreceive.getReceiveData();
		// Only even values and 100 are published, halving UI messages; for example 37 is dropped
		// and 38 is shown.
		if (isRefresh(iReceive)) {
			dub.setmDPercent(iReceive.toString());
			if (mHandler != null)
				mHandler.sendEmptyMessage(3004);
		}
	}

	private void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
		// On a transfer error while offline the job is left flagged current, so the next
		// sendNextTaskCommand resumes it as a re-transfer instead of starting over.
		if (tasksend.getTaskSendInfo().getTaskTypeID() == 2111 || tasksend.getTaskSendInfo().getTaskTypeID() == 2118
				|| tasksend.getTaskSendInfo().getTaskTypeID() == 2120 || tasksend.getTaskSendInfo().getTaskTypeID() == 2119
				|| tasksend.getTaskSendInfo().getTaskTypeID() == 2112) {
			// 断网时停止任务，否则标记传输失败
			if (App.isDeviceLineOff()) {
				mCommandBeginFlag = false;
			} else {
				fileTransferFailed();
			}
		} else if (tasksend.getTaskSendInfo().getTaskTypeID() == 2101) { // 查询文件是否存在
			// A failed name query counts as the file being absent and moves on to the space check.
			sendNextTaskCommandFindMemory();
		} else if (tasksend.getTaskSendInfo().getTaskTypeID() == 609) {
			// A failed disk query skips the space check and sends the transfer anyway.
			sendNextTaskCommandAfter();
		} else if (tasksend.getTaskSendInfo().getTaskTypeID() == 2117) {
			if (App.isDeviceLineOff()) {
				mCommandBeginFlag = false;
			} else {
				// If the copy command errors while a cancel of command 10 is pending the job
				// fails; otherwise progress polling starts.
				if (currCancelCommandID == 10) {
					currCancelCommandID = 0;
					fileTransferFailed();
				} else {
					sendCopyFileSpeed();
				}
			}
		} else if (tasksend.getTaskSendInfo().getTaskTypeID() == 2121) {
			if (App.isDeviceLineOff()) {
				mCommandBeginFlag = false;
			} else {
				// A failed progress query is retried at once, with no delay, while the device
				// stays online.
				sendCopyFileSpeed();
			}
		}
	}

	/**
	 * 发送任务
	 */
	public void sendTaskCommand() {
		// Repeated calls while a chain runs do nothing, so only one command is in flight at a
		// time.
		if (!mCommandBeginFlag) {
			mCommandBeginFlag = true;
			sendNextTaskCommand();
		}
	}

	/**
	 * 发送第一个任务下命令
	 */
	public void sendNextTaskCommand() {
		// 如果断网停止任务
		if (App.isDeviceLineOff()) {
			mCommandBeginFlag = false;
		} else {
			int size = mDownUpTaskList.size();
			// An empty queue ends the chain and clears the flag so the next sendTaskCommand can
			// restart it.
			if (size == 0) {
				mCommandBeginFlag = false;
				return;
			} else {
				dub = mDownUpTaskList.get(0);
			}

			// A head job already flagged current was interrupted earlier, so it is resumed rather
			// than checked again.
			isCurrTransfer = false;
			if (dub.getIsCurOpt()) {
				isCurrTransfer = true;
			}

			dub.setIsCurOpt(true);
			if (isCurrTransfer) {
				// filePath stays empty; the send methods take the real source path from the job
				// itself.
				String filePath = "";
				String fileSavePath = dub.getmDSavePath() + "/" + dub.getmDName();
				if (dub.getmOptType() == 1001) {
					// Marking 4003 makes sendUploadFile ask for the stored range first and resume
					// from it.
					dub.setmReTransfer(4003); // 设置重新上传文件
					sendUploadFile(dub, filePath);
				} else if (dub.getmOptType() == 1002) {
					// Marking 4002 makes sendDownladFile use the range download command.
					dub.setmReTransfer(4002); // 设置重新下载文件
					sendDownladFile(dub, filePath, fileSavePath);
				} else if (dub.getmOptType() == 1005) {
					// An interrupted copy only resumes progress polling; the copy command is not
					// sent again.
					sendCopyFileSpeed();
				}
			} else {
				if (dub.getmOptType() == 1001) {
					// A new upload or copy first asks the device about the target name; the reply
					// arrives as task 2101.
					sendPropFile(dub);// 获取属性
				} else if (dub.getmOptType() == 1002) {
					// Re-downloads skip the local name check; a new download posts 3011 when the
					// local file exists and otherwise goes to the space check.
					if (dub.getmReTransfer() == 4002) {
						sendNextTaskCommandFindMemory();
					} else {
						if (propLocalFileExist(dub)) {
							mHandler.sendEmptyMessage(3011);
						} else {
							sendNextTaskCommandFindMemory();
						}
					}
				} else if (dub.getmOptType() == 1005) {
					sendPropFile(dub);// 获取属性
				}
			}
		}
	}

	// 查找内存大小
	public void sendNextTaskCommandFindMemory() {
		// Upload and copy ask the device for disk info, answered as task 609; a download checks
		// local free space directly.
		if (dub.getmOptType() == 1001) {
			sendDiskMemory();
		} else if (dub.getmOptType() == 1002) {
			if (!sdcardIsStore()) {
				mHandler.sendEmptyMessage(1002); // 本地内存不足
			} else {
				// A leading /sdcard is swapped for the device's external storage directory, so
				// /sdcard/DCIM/a.jpg points into that directory's DCIM folder.
				String strPath = UtilTools.getInfoUTF8toStr(dub.getmDSavePath() + "/" + dub.getmDName());
				// 将/sdcard替换成设置的默认路径
				if (strPath.indexOf("/sdcard") == 0) {
					String defaultSDCardPath = Environment.getExternalStorageDirectory().toString();
					strPath = strPath.replace("/sdcard", defaultSDCardPath);
				}
				// Any gallery entry for the target image or video is removed before the download
				// writes the file.
				DeleteFromGallery deleteGallery = new DeleteFromGallery(mContext, strPath);
				if (JudgeMultiMediaType.isImageFileType(strPath)) {
					deleteGallery.deletePicFromGallery();
				} else if (JudgeMultiMediaType.isVideoFileType(strPath)) {
					deleteGallery.deleteVideoFromGallery();
				}

				sendNextTaskCommandAfter();
			}
		} else if (dub.getmOptType() == 1005) {
			sendDiskMemory();
		}
	}

	// 发送任务
	public void sendNextTaskCommandAfter() {
		// Sends the transfer command matching the current job's op type; any other op type sends
		// nothing.
		String filePath = "";
		String fileSavePath = dub.getmDSavePath() + "/" + dub.getmDName();

		System.out.println(filePath);
		if (dub.getmOptType() == 1001) {
			// 上传文件
			sendUploadFile(dub, filePath);
		} else if (dub.getmOptType() == 1002) {

			sendDownladFile(dub, filePath, fileSavePath); // 下载文件

		} else if (dub.getmOptType() == 1005) {
			sendCopyFile(dub, filePath, fileSavePath); // 复制文件
		}
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	private boolean isRefresh(int i) {
		int p = i % 2;
		if (p == 0 || i == 100)
			return true; // 2的整数或100
		return false;
	}

	/**
	 * 获取拷贝的进度
	 */
	private void getCopyProgress(int process) {
		// Updates the head job's percent and tells the UI, unless a success has already set
		// mIsStopCopy.
		DownUpBean dub = mDownUpTaskList.get(0);
		if (!mIsStopCopy) {
			dub.setmDPercent(process + "");
			if (mHandler != null) {
				mHandler.sendEmptyMessage(3004);
			}
		}
	}

	private synchronized void copyProgress() {
		new Thread(new Runnable() {

			// The job is captured once when the thread is created, so later queue changes do not
			// redirect these updates.
			DownUpBean dub = mDownUpTaskList.get(0);

			int i = 0;

			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(300);
						if (mIsStopCopy)
							break;
						// Every 300 ms the shown percent steps 20, 40, 60, 80, then stays at 80
						// until mIsStopCopy ends the loop.
						if (i < 80) {
							i += 20;
						}
						dub.setmDPercent(i + "");
						if (mHandler != null) {
							mHandler.sendEmptyMessage(3004);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	// 将文件列表中数据添加到要比较的列表中
	private void setFileToCompareList(DownUpBean dub) {

		// Jobs marked 2004 are kept out of the record, so it holds completed transfers only.
		if (dub.getmCompareType() == 2004) {
			return;
		}

		FileinfoBean item = new FileinfoBean();
		item.setmFType(dub.getmDType());
		item.setmFSize(dub.getmDSize());
		item.setmFName(dub.getmDName());
		item.setmFNameLowerCase(dub.getmDName().toLowerCase());
		item.setmFPath(dub.getmDSavePath() + "/" + dub.getmDName());

		// Where-file is 1 for upload and copy and 2 for download; other op types leave it unset.
		if (dub.getmOptType() == 1001) {
			item.setmWhereFile(1);
		} else if (dub.getmOptType() == 1002) {
			item.setmWhereFile(2);
		} else if (dub.getmOptType() == 1005) {
			item.setmWhereFile(1);
		}
		item.setmFLimit("r");

		// The record is written under lock, and clearFileCompareList takes the same lock.
		lock.lock();
		mDownUpCompleteRecord.add(item);
		lock.unlock();
	}

	public void clearFileCompareList() {
		lock.lock();
		mDownUpCompleteRecord.clear();
		lock.unlock();
	}

	// 获取下一个删除标记序号
	public static int getDeleteIdx() {
		// Returns 1 for an empty queue, otherwise the last job's delete tab plus one; a last tab
		// of 4 gives 5. The -1 default is never returned, since i is at least 0 whenever the list
		// is non-empty.
		int deleteIdx = -1;
		
		if (App.downUpOptList.getmDownUpTaskList().size() == 0)
			deleteIdx=1;
		else {
			int i = App.downUpOptList.getmDownUpTaskList().size() - 1;
			if(i>=0){
				deleteIdx = App.downUpOptList.getmDownUpTaskList().get(i).getDeleteTab() + 1;
			}
		}
		return deleteIdx;
	}

	
	// 取消上传、下载、拷贝
	public void cancelTask() {

		// Storing the ID lets the copy reply handlers see a cancel of command 10 and stop.
		currCancelCommandID = optListCommandID;

		// Cancels using the IDs of the last command recorded by setOptList.
		DeviceJNIDaoImpl.cancelTask(optListTaskSendID, optListCommandID, this);
	}

	/**
	 * Sets mCommandBeginFlag, then blocks in goPause while go is false until goStart sets it and
	 * calls notify; with go true, its starting value, run returns at once.
	 */
	public class DeviceLineOffMonitor implements Runnable {
		public volatile boolean go = true;

		public synchronized void goStart() throws InterruptedException {
			go = true;
			notify();
		}

		public synchronized void goPause() throws InterruptedException {
			while (!go) {
				wait();
			}
		}

		@Override
		public void run() {
			mCommandBeginFlag = true;
			try {
				goPause();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Called before each transfer or range query so cancelTask targets that command; progress and
	 * disk queries leave it unchanged.
	 */
	private void setOptList(int taskSendId, int commandId) {
		optListCommandID = commandId;
		optListTaskSendID = taskSendId;
	}

	public int getOptListCommandID() {
		return optListCommandID;
	}

	public void setOptListCommandID(int optListCommandID) {
		this.optListCommandID = optListCommandID;
	}

	public int getOptListTaskSendID() {
		return optListTaskSendID;
	}

	public void setOptListTaskSendID(int optListTaskSendID) {
		this.optListTaskSendID = optListTaskSendID;
	}

	private boolean isCurrTransfer = false;

	/**
	 * 检查本地是否已存在同名文件
	 */
	private boolean propLocalFileExist(DownUpBean dub) {
		boolean fexist;
		// Only the save directory is decoded from UTF-8 here; the name is appended as stored.
		String fileSavePath = UtilTools.getInfoUTF8toStr(dub.getmDSavePath()) + "/" + dub.getmDName();
		File downfolder = new File(fileSavePath);
		if (!downfolder.exists()) {
			fexist = false;
		} else {
			fexist = true;
		}
		return fexist;
	}
	// 判断手机存储空间是否足够
	private boolean sdcardIsStore() {
		long cardSize = UtilTools.getCardMemorySize(dub.getmDSavePath());
		// Free space at the save path must be strictly larger than the job size; an equal amount
		// is refused.
		return cardSize > dub.getmDLSize();
	}
	// 查询拷贝进度
	private void sendCopyFileSpeed() {
		String srcFilePath = "";
		int idx = dub.getmDPath().indexOf("/data/");
		srcFilePath = dub.getmDPath().substring(idx, dub.getmDPath().length());
		String desFilePath = dub.getmDSavePath() + "/" + UtilTools.getUTF8Info(dub.getmDName());
		DeviceJNIDaoImpl.sendCopyFileSpeed(srcFilePath, desFilePath, this);
	}
	// 查询设备所有磁盘信息
	private void sendDiskMemory() {
		DeviceJNIDaoImpl.sendAllDiskInfo(this);
	}
	// 发送查询文件属性
	private void sendPropFile(DownUpBean dub) {
		String filePath = dub.getmDSavePath() + "/" + UtilTools.getUTF8Info(dub.getmDName());
		// The reply comes back as task 2101, with a file list that propFileIsExists searches for
		// the name.
		DeviceJNIDaoImpl.sendPropFileCommand(filePath, 11, null, this, 0);
	}
	// 发送查询当前上传文件的进度
	private void sendUploadRangeFileGet(DownUpBean dub) {
		String filePath = dub.getmDSavePath() + "/" + UtilTools.getUTF8Info(dub.getmDName()); 
		// IDs recorded so cancelTask can stop this query; the reply returns as task 2119.
		setOptList(2119, 12);
		DeviceJNIDaoImpl.sendUploadFileRangeGet(filePath, this);
	}
	// 发送断点上传命令
	private void sendUploadRangeFile(DownUpBean dub, long range, int opt) {
		String filePath = dub.getmDPath();
		setOptList(2120, 13);
		DeviceJNIDaoImpl.sendUploadRangeFile(filePath, dub.getmDSavePath(), range, opt, this);
	}
	// 重新上传时先查询已上传的位置
	private void sendUploadFile(DownUpBean dub, String filePath) {
		// 4003 resumes from the stored range; any other value uploads from offset 0 with mode 1.
		if (dub.getmReTransfer() == 4003) {
			sendUploadRangeFileGet(dub);
		} else {
			sendUploadRangeFile(dub, 0, 1);
		}
	}

	private void sendDownladFile(DownUpBean dub, String filePath, String fileSavePath) {

		int idx = dub.getmDPath().indexOf("/data/");
		filePath = dub.getmDPath().substring(idx, dub.getmDPath().length());
		String savePath = UtilTools.getInfoUTF8toStr(fileSavePath);

		// 重新下载文件
		if (dub.getmReTransfer() == 4002) {
			// A re-download uses the range command and records 2118/7; a fresh one records 2111/8.
			setOptList(2118, 7);
			DeviceJNIDaoImpl.sendDownloadRangeCommand(filePath, savePath, 7, null, this);
		} else {
			setOptList(2111, 8);
			DeviceJNIDaoImpl.sendDownloadCommand(filePath, savePath, 8, null, this);
		}
	}

	private void sendCopyFile(DownUpBean dub, String filePath, String fileSavePath) {
		setOptList(2117, 10);
		int idx = dub.getmDPath().indexOf("/data/");
		DeviceJNIDaoImpl.sendCopyFileCommand(dub.getmDPath().substring(idx, dub.getmDPath().length()), dub.getmDSavePath() + "/" + UtilTools.getUTF8Info(dub.getmDName()), 10, this);
		// Clears the stop flag and shows 0% at once for the copy just sent.
		mIsStopCopy = false;
		getCopyProgress(0);
	}

	/**
	 * 查看上传文件是否存在，即为是否覆盖文件
	 */
	private boolean propFileIsExists(TaskSend tasksend, TaskReceive taskreceive) {
		boolean fexist = false;
		ReceiveWebdavProfindFileList rwpf = (ReceiveWebdavProfindFileList) taskreceive.getReceiveData(); 
		if (rwpf != null) {
			// Existence is matched on decoded name only. Any entry with the same name counts, and
			// an empty or null list means the file is absent.
			if (rwpf.getListAppInfo().size() >= 1) {						
				for (int i = 0; i < rwpf.getListAppInfo().size(); i++) {  
					ReceiveWebdavProfindFileInfo rf = rwpf.getListAppInfo().get(i);
					// Names are compared exactly after decoding, so a case difference counts as a
					// different file.
					if (UtilTools.getInfoUTF8toStr(rf.getFileName()).equals(dub.getmDName())) {
						fexist = true;
					}
				}
			} else { 											
				fexist = false;
			}
		} else { 													
			fexist = false;
		}
		return fexist;
	}

	// 跳过当前任务（不覆盖），并发送下一个任务
	public void sendNextComdAnddelNoOverrideF() {
		
		// Finds the first job flagged current; if none is, only the UI message and the next send
		// take place.
		boolean bFind = false;
		int i;
		for (i = 0; i < mDownUpTaskList.size(); i++) {
			if (mDownUpTaskList.get(i).getIsCurOpt()) {
				bFind = true;
				break;
			}
		}
		if (bFind) {
			mDownUpTaskList.get(i).setIsCurOpt(false);
			// Marked 2004, so setFileToCompareList adds no record for this skipped job.
			mDownUpTaskList.get(i).setmCompareType(2004);// 标识传输未完成
			mDownUpCompleteList.add(mDownUpTaskList.get(i));
			setFileToCompareList(mDownUpTaskList.get(i));

			mDownUpTaskList.remove(i);
		}

		if (mHandler != null) {
			mHandler.sendEmptyMessage(3002);
		}
		sendNextTaskCommand();

	}

	/**
	 * 查看上传的时候是否空间够
	 */
	private boolean uploadPathSizeisOK(TaskSend tasksend, TaskReceive taskreceive) {
		// Returns true as soon as a partition whose path appears in the save path has more free
		// space than the job; partition /mnt/sda1 matches save path /mnt/sda1/docs.
		boolean canUpload = false; 
		PartInfoList pil = (PartInfoList) taskreceive.getReceiveData(); 

		if (pil != null) {
			if (pil.getmListPartInfo().size() >= 1) { 
				for (int i = 0; i < pil.getmListPartInfo().size(); i++) { 
					PartInfo rf = pil.getmListPartInfo().get(i); 
					if (isExistThisPath(rf.getPath())) {
						canUpload = isMemoryNotLarge(rf.getFree()); 
						if (canUpload) 													
							return canUpload;
					}
				}
			} else {
				canUpload = false;
			}
		} else {
			canUpload = false;
		}
		return canUpload;
	}

	// 保存路径是否位于该分区
	private boolean isExistThisPath(String path) {
		return dub.getmDSavePath().indexOf(path) != -1;
	}

	// 剩余空间是否足够
	private boolean isMemoryNotLarge(long size) {
		return dub.getmDLSize() < size;
	}
	private String scanPath = "";

	// 扫描插入文件
	private boolean isScanTheFile(int i) {
		boolean z;
		// Types 1 and 2 are scanned for any op type, type 3 only for op type 1002; the path is
		// read from App.downUpOptList's list at the same index and kept in scanPath for
		// scanTheFile.
		if (mDownUpTaskList.get(i).getmDType().equals("2") || mDownUpTaskList.get(i).getmDType().equals("1") || (mDownUpTaskList.get(i).getmDType().equals("3") && mDownUpTaskList.get(i).getmOptType() == 1002)) {
			z = true;
			scanPath = App.downUpOptList.getmDownUpTaskList().get(i).getmDSavePath() + "/" + App.downUpOptList.getmDownUpTaskList().get(i).getmDName();
		} else {
			z = false;
		}
		return z;
	}
	/**
	 * Moves the current job to the done list marked 2003, records it, scans media when eligible,
	 * posts 3002, stops copy progress updates and starts the next job.
	 */
	private void fileTransferSuccess() {

		boolean bFind = false;
		int i;
		for (i = 0; i < mDownUpTaskList.size(); i++) {
			if (mDownUpTaskList.get(i).getIsCurOpt()) {
				bFind = true;
				break;
			}
		}
		if (bFind) {
			// 在此处扫描添加文件
			if (isScanTheFile(i)) {
				scanTheFile();
			}

			mDownUpTaskList.get(i).setIsCurOpt(false);
			mDownUpTaskList.get(i).setmCompareType(2003);// 标识传输完成
			mDownUpCompleteList.add(mDownUpTaskList.get(i));
			setFileToCompareList(mDownUpTaskList.get(i));

			mDownUpTaskList.remove(i);
		}

		if (mHandler != null) {
			mHandler.sendEmptyMessage(3002);
		}
		mIsStopCopy = true;

		sendNextTaskCommand();
	}

	/**
	 * Same as fileTransferSuccess except that it marks 2004, posts 3003, and adds no record and no
	 * media scan.
	 */
	private void fileTransferFailed() {

		boolean bFind = false;
		int i;
		for (i = 0; i < mDownUpTaskList.size(); i++) {
			if (mDownUpTaskList.get(i).getIsCurOpt()) {
				bFind = true;
				break;
			}
		}
		if (bFind) {

			mDownUpTaskList.get(i).setIsCurOpt(false);
			mDownUpTaskList.get(i).setmCompareType(2004); // 标识传输未完成
			mDownUpCompleteList.add(mDownUpTaskList.get(i));
			mDownUpTaskList.remove(i);
		}

		if (mHandler != null) {
			mHandler.sendEmptyMessage(3003);
		}

		sendNextTaskCommand();
	}

	// 插入文件到手机媒体库
	public void scanTheFile() {
		String strPath = UtilTools.getInfoUTF8toStr(scanPath);


		// Only paths that start with /sdcard, or contain both "ext" and "card" in any case, go
		// into the media store; all others return.
		if ((scanPath.indexOf("/sdcard") == 0 || (scanPath.toLowerCase().indexOf("ext") >= 0 && scanPath.toLowerCase().indexOf("card") >= 0))) {
			// 将/sdcard替换成设置的默认路径
			if (scanPath.indexOf("/sdcard") == 0) {
				String defaultSDCardPath = Environment.getExternalStorageDirectory().toString();
				strPath = strPath.replace("/sdcard", defaultSDCardPath);
			}
		} else {
			return;
		}

		String mimetype = JudgeMultiMediaType.getMimeType(strPath);
		if (JudgeMultiMediaType.isImageFileType(strPath)) {
			// An unknown MIME type falls back to a wildcard for the media kind.
			if (mimetype.equals("<unknown>")) {
				mimetype = "image/*"; // 默认为image/*
			}
			// 插入图片
			ContentValues valuesImage = new ContentValues();
			valuesImage.put(MediaStore.Images.Media.DATA, strPath);
			valuesImage.put(MediaStore.Images.Media.MIME_TYPE, mimetype);
			// The media store's DATE_ADDED is in seconds, hence the division by 1000.
			valuesImage.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
			mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, valuesImage);
		} else if (JudgeMultiMediaType.isVideoFileType(strPath)) {
			if (mimetype.equals("<unknown>")) {
				mimetype = "video/*"; // 默认为video/*
			}
			// 插入视频
			ContentValues valuesVideo = new ContentValues();
			valuesVideo.put(MediaStore.Video.Media.DATA, strPath);
			valuesVideo.put(MediaStore.Video.Media.MIME_TYPE, mimetype);
			valuesVideo.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
			mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, valuesVideo);

		}
	}


}
