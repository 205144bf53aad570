/*
 * Loads one chapter of the reading activity's book in the background. It first makes sure the
 * catalog in activity.book reaches the wanted chapter, fetching and caching more items when
 * needed, then takes the chapter text from the cache or the network. Progress updates on the UI
 * thread show the spinner, run the VIP cost check or display the chapter, and onPostExecute turns
 * failure codes into toasts. ReadingAuthCallback, BackgroundOpenTask and ReadingResultCallback use
 * its fields and methods after doInBackground ends, so the values set in loadChapter must stay
 * valid.
 */
package com.sylevo.reader;

import android.os.AsyncTask;

import com.sylevo.reader.model.UserInfo;
import com.sylevo.reader.proto.Catalog;
import com.sylevo.reader.proto.ChapterInfo;
import com.sylevo.reader.proto.CatalogChapter;
import com.sylevo.reader.storage.CacheStore;
import com.sylevo.reader.task.UserDialog;
import com.sylevo.reader.util.TextUtils;

import org.apache.http.client.methods.HttpGet;

final class LoadChapterTask extends AsyncTask<Integer, Integer, Integer>
{
	final ReadingBoardActivity activity;

	/**
	 * Index into activity.book of the chapter being loaded; findChapterIndex leaves -1 when no id
	 * matches.
	 */
	int chapterIndex;

	/**
	 * Text of that chapter, from CacheStore or the server; BackgroundOpenTask replaces it after an
	 * unlocked fetch.
	 */
	ChapterInfo chapterContent;

	CatalogChapter currentItem;

	/**
	 * Download in progress, kept so onCancelled can abort it.
	 */
	private HttpGet request;

	private int loadMode;

	/**
	 * Set only by a mode 2 call with a second parameter; 1 makes showChapter open the previous
	 * chapter at its top, and showChapter clears it.
	 */
	private int jumpFlag;

	LoadChapterTask(final ReadingBoardActivity activity)
	{
		this.activity = activity;
	}

	/*
	 * Load modes: 1 current chapter, 2 previous chapter, 3 next chapter,
	 * 4 chapter containing a character position, 5 chapter with a given id.
	 * Results: 1 network off, 2 catalog failed, 3 chapter failed,
	 * 4 no further chapter, 5 position beyond the loaded catalog.
	 * Progress stages: 1 show loading dialog, 2 VIP chapter, 4 free chapter.
	 */
	private Integer loadChapter(final Integer... params)
	{
		// While no chapter has been shown, the spinner comes up at once, even when everything is
		// cached.
		if (!this.activity.shouldSaveProgress)
		{
			this.publishProgress(1);
		}
		if (this.activity.book == null)
		{
			this.activity.book = CacheStore.loadCatalog(this.activity.bookId);
		}
		this.loadMode = params[0];
		// Seeking by character position needs a catalog to measure against and never fetches a
		// first one, so it reports 2 at once.
		if ((this.loadMode == 4) && (this.activity.book == null))
		{
			return 2;
		}
		// Modes 4 and 5 keep the chapterIndex this task already held; the catalog search below
		// sets it.
		switch (this.loadMode)
		{
		case 1:
			this.chapterIndex = this.activity.chapterIndex;
			break;
		case 2:
			if (params.length > 1)
			{
				this.jumpFlag = params[1];
			}
			this.chapterIndex = this.activity.chapterIndex - 1;
			break;
		case 3:
			this.chapterIndex = this.activity.chapterIndex + 1;
			break;
		}
		// With no catalog at all, items are fetched from position 0.
		if (this.activity.book == null)
		{
			if (!this.activity.dataStore.checkNetworkAvailable(this.activity, false))
			{
				return 1;
			}
			else
			{
				this.publishProgress(1);
			}
			int fetchLimit;
			if (this.loadMode == 5)
			{
				fetchLimit = (int) params[1];
			}
			else
			{
				// Enough items to reach the wanted chapter plus 50 more: index 120 asks for 170.
				fetchLimit = this.chapterIndex + 50;
			}
			this.request = new HttpGet();
			this.activity.book = this.activity.dataStore.getBookCatalog(request, this.activity.bookId, 0, fetchLimit, 0);
			if (this.activity.book == null)
			{
				return 2;
			}
			else
			{
				if (this.loadMode == 5)
				{
					// Mode 5 looks the chapter up by its id, params[2], in the items just fetched.
					this.findChapterIndex((int) params[2]);
				}
				CacheStore.saveCatalog(null, this.activity.book);
				if (this.activity.book.getItemCount() <= this.chapterIndex)
				{
					return 4;
				}
			}
		}
		else
		{
			if (this.loadMode == 4)
			{
				this.chapterIndex = 0;
				// Walks the chapters to the first whose end (start offset plus getFontSize, used
				// as its character length) reaches the position. Chapters at 0 (3000 long) and
				// 3000 (2500 long) with position 4000 give index 1 and charOffset 1000. With no
				// match the index ends equal to the item count, which forces the fetch below.
				for (CatalogChapter readStatus : this.activity.book.getItemsList())
				{
					if ((readStatus.getPageOffset() + readStatus.getFontSize()) >= (int) params[1])
					{
						this.activity.charOffset = (int) params[1] - readStatus.getPageOffset();
						break;
					}
					this.chapterIndex++;
				}
			}
			// The loaded catalog is used when the index lies inside it and, for mode 5, when at
			// least params[1] items are loaded.
			if (this.chapterIndex <= (this.activity.book.getItemCount() - 1)
					&& (this.loadMode != 5 || this.activity.book.getItemCount() >= (int) params[1]))
			{
				if (this.loadMode == 5)
				{
					this.findChapterIndex((int) params[2]);
				}
			}
			else
			{
				int chapterCount = this.activity.book.getItemCount();
				// The last loaded chapter's start offset goes with the fetch; an empty catalog
				// sends 0.
				int pageOffset = chapterCount > 0 ? this.activity.book.getItem(chapterCount - 1).getPageOffset() : 0;
				int fetchCount;
				if (this.loadMode == 4)
				{
					// Mode 4 asks for getTotalPages() minus the items already loaded.
					fetchCount = this.activity.book.getTotalPages() - chapterCount;
				}
				else if (this.loadMode == 5)
				{
					fetchCount = (int) params[1] - chapterCount;
				}
				else
				{
					// Fetches up to 50 past the wanted index: with 100 loaded and index 100, it
					// asks for 50 items from 100.
					fetchCount = this.chapterIndex - chapterCount + 50;
				}
				if (!this.activity.dataStore.checkNetworkAvailable(this.activity, false))
				{
					return 1;
				}
				else
				{
					this.publishProgress(1);
				}
				this.request = new HttpGet();
				Catalog newCatalogs = this.activity.dataStore.getBookCatalog(request, this.activity.bookId, chapterCount, fetchCount, pageOffset);
				// An empty or failed fetch keeps the old catalog, and the checks below decide the
				// result.
				if (newCatalogs != null && newCatalogs.getItemCount() > 0)
				{
					this.activity.book = CacheStore.saveCatalog(this.activity.book, newCatalogs);
				}
				if (this.loadMode == 5)
				{
					this.findChapterIndex((int) params[2]);
				}
				if (this.activity.book.getItemCount() <= this.chapterIndex)
				{
					return 4;
				}
				if (this.loadMode == 4)
				{
					int totalCount = this.activity.book.getItemCount();
					CatalogChapter last = this.activity.book.getItem(totalCount - 1);
					// If even the last loaded chapter ends before the position, the position lies
					// beyond the catalog: result 5.
					if (last.getPageOffset() + last.getFontSize() < (int) params[1])
					{
						return 5;
					}
					// Resumes the scan where the first walk stopped, at the old item count,
					// through the new items.
					for (; this.chapterIndex < totalCount; this.chapterIndex++)
					{
						CatalogChapter readStatus = this.activity.book.getItem(this.chapterIndex);
						if ((readStatus.getPageOffset() + readStatus.getFontSize()) >= (int) params[1])
						{
							this.activity.charOffset = (int) params[1] - readStatus.getPageOffset();
							break;
						}
					}
				}
			}
		}
		this.currentItem = this.activity.book.getItem(this.chapterIndex);
		// A cached chapter skips the network and the cancel check.
		this.chapterContent = CacheStore.loadBookData(this.activity.bookId, this.chapterIndex);
		if (this.chapterContent == null)
		{
			if (this.isCancelled())
			{
				return null;
			}
			if (!this.activity.dataStore.checkNetworkAvailable(this.activity, false))
			{
				return 1;
			}
			else
			{
				this.publishProgress(1);
			}
			// Stops any other request the activity has in flight before this download starts.
			if (this.activity.httpRequest != null && !this.activity.httpRequest.isAborted())
			{
				this.activity.httpRequest.abort();
				this.activity.httpRequest = null;
			}
			if (this.request == null)
			{
				this.request = new HttpGet();
			}
			UserInfo currentUser = this.activity.app.getUserInfo();
			this.chapterContent = this.activity.dataStore.getBookChapter(request, this.activity.bookId, this.currentItem.getChapterId(),
					currentUser != null ? currentUser.nickname : "0", this.activity.app.getDeviceId2(),
					this.activity.settings.askCharge, this.activity.readerMode);
			if (this.chapterContent == null)
			{
				return 3;
			}
		}
		// A locked VIP chapter is cached only for a signed-in user and goes to the cost check
		// (stage 2); any other chapter is cached and shown (stage 4).
		if (this.chapterContent.isVip() && this.chapterContent.isLocked())
		{
			if (this.activity.app.getUserInfo() != null)
			{
				CacheStore.saveBookData(this.activity.bookId, this.chapterIndex, this.chapterContent);
			}
			this.publishProgress(2);
		}
		else
		{
			CacheStore.saveBookData(this.activity.bookId, this.chapterIndex, this.chapterContent);
			this.publishProgress(4);
		}
		// Null means onProgressUpdate took over; onPostExecute does nothing for it.
		return null;
	}

	/**
	 * Opens a locked VIP chapter in steps: login first, then a balance check against
	 * calculateCost, then a charge confirmation when askCharge is set, or else opening directly.
	 */
	void checkVipCost()
	{
		this.activity.openingDialog.dismiss();
		if (this.activity.app.getUserInfo() == null)
		{
			if (this.activity.popupPanel == null)
			{
				this.activity.popupPanel = new UserDialog(this.activity, this.activity.inflater);
			}
			this.activity.popupPanel.showLogin("下一章为VIP章节,请登陆后继续阅读.", new ReadingAuthCallback(this));
		}
		else
		{
			int cost = calculateCost();
			if (this.activity.app.getUserInfo().guoli < cost)
			{
				// When chapterLoaded is set only a toast appears; otherwise the recharge dialog
				// gives both amounts.
				if (this.activity.chapterLoaded)
				{
					this.activity.showToast("您当前账户的果粒不足阅读VIP章节.\n您刚刚已经成功发送充值短信,请留意短信回复,并按照提示回复数字完成充值.");
				}
				else
				{
					showInsufficientCoins(cost);
				}
			}
			else if (this.activity.settings.askCharge)
			{
				ReadingBoardActivity.showChargeDialog(this.activity, new StringBuilder().append("下一章为VIP章节(共").append(this.currentItem.getFontSize()).append("字), 需扣除")
						.append(cost).append("布克."));
			}
			else
			{
				ReadingBoardActivity.showOpeningAndRun(this.activity);
			}
		}
	}

	/**
	 * Searches from the last item backwards, so chapterIndex ends at the match or at -1.
	 */
	private void findChapterIndex(final int chapterId)
	{
		this.chapterIndex = this.activity.book.getItemCount() - 1;
		while (this.chapterIndex >= 0)
		{
			if (activity.book.getItem(this.chapterIndex).getChapterId() == chapterId)
			{
				break;
			}
			this.chapterIndex -= 1;
		}
	}

	/**
	 * 3 per thousand characters, rounded to nearest: 2400 gives round(2.4)=2, cost 6; 2500 gives
	 * 3, cost 9; under 500 costs 0. It reads the chapter of activity.loadTask.
	 */
	final int calculateCost()
	{
		return Math.round((float) this.activity.loadTask.currentItem.getFontSize() / 1000.00f) * 3;
	}

	final void showInsufficientCoins(final int cost)
	{
		StringBuilder text;
		// A cost of 0 gets the general message without amounts.
		if (cost == 0)
		{
			text = TextUtils.obtainStringBuilder().append("您的果粒不足,请充值后重试.");
		}
		else
		{
			text = TextUtils.obtainStringBuilder().append("当前VIP章节需要果粒").append(cost).append("点,您当前账户还有果粒")
					.append(this.activity.app.getUserInfo().guoli).append("点,不足够本次阅读.请充值后重试.");
		}
		ReadingBoardActivity.showRechargeDialog(this.activity, text, new ReadingBoardDialogListener(this));
	}

	final void showChapter()
	{
		// enableSaveProgress runs only while shouldSaveProgress is unset, that is, for the first
		// chapter shown.
		if (!this.activity.shouldSaveProgress)
		{
			ReadingBoardActivity.enableSaveProgress(this.activity);
		}
		ReadingBoardActivity.initViews(this.activity);
		this.activity.chapterIndex = this.activity.loadTask.chapterIndex;
		this.activity.chapter = this.activity.loadTask.currentItem;
		ChapterInfo chapterContent = this.activity.loadTask.chapterContent;
		String description = TextUtils.replaceDoubleSlash((CharSequence) chapterContent.getDescription());
		if (this.activity.loadTask.loadMode == 2)
		{
			if (this.jumpFlag == 1)
			{
				this.activity.charOffset = 0;
			}
			else
			{
				// Going back opens the previous chapter at its last 50 characters: 3000 characters
				// start at 2950, fewer than 50 at 0.
				this.activity.charOffset = description.length() < 50 ? 0 : description.length() - 50;
			}
			this.jumpFlag = 0;
		}
		else if (this.activity.loadTask.loadMode == 3)
		{
			// The next chapter starts at the top; other modes keep charOffset, which mode 4 set
			// from the position.
			this.activity.charOffset = 0;
		}
		ReadingBoardActivity.setChapterContent(this.activity, chapterContent.getName(), description);
		this.activity.openingDialog.dismiss();
		// Only when progressChanged is set does the board turn the page (0 backwards, 1 forwards)
		// or redraw.
		if (this.activity.progressChanged)
		{
			switch (this.activity.loadTask.loadMode)
			{
			case 2:
				this.activity.readingBoard.setDirection((byte) 0);
				break;
			case 3:
				this.activity.readingBoard.setDirection((byte) 1);
				break;
			default:
				this.activity.readingBoard.refreshPage(false);
				break;
			}
		}
	}

	@Override
	protected final Integer doInBackground(final Integer... params)
	{
		return loadChapter(params);
	}

	@Override
	protected final void onCancelled()
	{
		// Aborting unblocks a download still running in doInBackground.
		if (this.request != null && !this.request.isAborted())
		{
			this.request.abort();
		}
	}

	@Override
	protected final void onPostExecute(final Integer result)
	{
		// Null covers both success and cancellation, so neither does anything here.
		if (!this.isCancelled() && result != null)
		{
			if (this.activity.openingDialog.isShowing())
			{
				this.activity.openingDialog.dismiss();
			}
			switch (result)
			{
			case 1:
				this.activity.showToast("网络已关闭,请打开网络后重试.");
				break;
			case 2:
				this.activity.showToast("网络异常,加载书籍目录失败.");
				break;
			case 3:
				this.activity.showToast("网络异常,加载章节内容失败.");
				break;
			case 4:
				if (this.activity.savedProgress == null)
				{
					this.activity.showToast("已到最后一章");
				}
				else
				{
					// At the end of the catalog, the message depends on whether the saved progress
					// marks the book as continuing.
					if (this.activity.savedProgress.isContinued)
					{
						this.activity.showToast("已达到连载最后一章,请关注本书更新.");
					}
					else
					{
						this.activity.showToast("已到达本书最后一张(完结).");
					}
				}
				break;
			}
			// Every other result, 5 included though it shows no toast, restores the seek bar after
			// a position seek and closes the screen when no chapter has been shown yet.
			if (result != 4)
			{
				if (this.loadMode == 4)
				{
					ReadingBoardActivity.restoreSeekProgress(this.activity);
				}
				if (!this.activity.shouldSaveProgress)
				{
					this.activity.finish();
				}
			}
		}
	}

	@Override
	protected final void onProgressUpdate(final Integer... values)
	{
		// Updates that arrive after cancel are dropped, so a cancelled load shows nothing.
		if (this.isCancelled())
		{
			return;
		}
		switch (values[0])
		{
		case 1:
			if (!this.activity.openingDialog.isShowing())
			{
				this.activity.openingDialog.show();
			}
			break;
		case 2:
			// The chapter's level, unless -1, replaces the user's guoli before the cost check
			// reads it.
			if (this.activity.app.getUserInfo() != null && this.chapterContent.getLevel() != -1)
			{
				this.activity.app.getUserInfo().guoli = this.chapterContent.getLevel();
			}
			checkVipCost();
			break;
		case 4:
			showChapter();
			break;
		}
	}

}
