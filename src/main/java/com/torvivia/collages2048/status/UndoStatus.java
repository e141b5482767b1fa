/*
 * Tracks the player's undo allowance, starting at 10, and a daily gift that adds one undo.
 * shouldShowGift compares calendar days in the default time zone, and consumeUndoGift both grants
 * the gift and restarts the wait.
 */
package com.torvivia.collages2048.status;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class UndoStatus {
	private static final long DAYS_BETWEEN_GIFTS = 1;
	private static final int TOTAL_GIFT_UNDOS = 1;
	
	private int remainingUndos = 10;
	private long lastGiftConsume = System.currentTimeMillis();
	
	public int getRemainingUndos() {
		return remainingUndos;
	}
	
	public void setRemainingUndos(int remainingUndos) {
		this.remainingUndos = remainingUndos;
	}
	
	public int consumeUndoGift() {
		this.setRemainingUndos(this.getRemainingUndos() + TOTAL_GIFT_UNDOS);
		lastGiftConsume = System.currentTimeMillis();
		return TOTAL_GIFT_UNDOS;
	}

	public boolean shouldShowGift() {
        Date now = this.getDateOnly(new Date());
        // Days run from midnight to midnight, so after a gift taken at 23:50 this returns true
        // again at 00:05 the next day.
        Date lastGiftConsumeDate = this.getDateOnly(new Date(new Timestamp(lastGiftConsume).getTime()));
		
        long diff = now.getTime() - lastGiftConsumeDate.getTime();
        // Rounded, because midnights around a daylight-saving change are 23 or 25 hours apart.
        return Math.round((double) diff / TimeUnit.DAYS.toMillis(1)) >= DAYS_BETWEEN_GIFTS;
	}
	
	/**
	 * Truncates to midnight in the default time zone through Calendar.
	 */
	private Date getDateOnly(Date now) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(now);
    	calendar.set(Calendar.HOUR_OF_DAY, 0);
    	calendar.set(Calendar.MINUTE, 0);
    	calendar.set(Calendar.SECOND, 0);
    	calendar.set(Calendar.MILLISECOND, 0);
    	return calendar.getTime();
	}
}
