/*
 * Declares a fixed catalogue of named frame layouts when the builder is constructed, and stores
 * them in a StructRegistry that the builder creates and owns. Each layout is written as a fluent
 * sequence. beginPattern opens one PatternSegment, and addField appends named fields whose
 * length-and-type descriptors are found or created in the registry. repeat or startLoop, paired
 * with endLoop, bracket repeated groups, savePattern files the open segment under a name, and
 * commit closes it. Only one segment is open at a time, held in current, so each pattern must be
 * committed before the next beginPattern, and savePattern must come before commit. Callers read
 * finished layouts back through getPattern.
 */
package com.calrovia.ble.frame;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * Builds and registers the named field layouts of the device frames.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FrameBuilder {
    /**
     * Holds every saved pattern and every shared FieldType; it is public and not final, so outside
     * code can read it or replace it after construction.
     */
    public StructRegistry registry = null;
    /**
     * The segment under construction; null between commit and the next beginPattern, which is the
     * state beginPattern, addField, repeat and startLoop test to enforce call order.
     */
    private PatternSegment current = null;
    /**
     * Set by commit and cleared by beginPattern; addField refuses new fields while it is true.
     */
    private boolean committed = false;
    /**
     * The registry has to exist before defineFrames runs, because each addField and savePattern
     * call inside it goes through registry; swapping these two lines would throw a
     * NullPointerException on the first addField.
     */
    public FrameBuilder() {
        registry = new StructRegistry(this);
    	defineFrames();
    }
    
    /**
     * Every block keeps the same order: beginPattern, then fields and loop markers, then
     * savePattern, then commit. Leaving out a commit makes the next beginPattern throw. Moving
     * savePattern after commit stores nothing, because current is already null by then.
     */
    private void defineFrames(){
    	beginPattern();
    	// First addField of the whole catalogue: the registry is still empty, so findField misses
    	// and a new FieldType for length 32, type 0 is created and stored.
    	addField("md5", 32, 0);
    	savePattern("login");
    	commit();
    	beginPattern();
    	// First ("cmd", 2, 0) request: no descriptor for that length and type exists yet, so one
    	// is created here, and every later cmd field in the blocks below gets this same instance
    	// back from the registry.
    	addField("cmd", 2, 0);
    	addField("mac", 12, 0);
    	addField("model", 10, 1);
    	addField("softwareVersion", 8, 1);
    	addField("hardwareVersion", 8, 1);
    	addField("currentTimeZone", 2, 10);
    	addField("heartRateCheckingFlag", 2, 0);
    	addField("startTimeOfCheckingHeartRate", 4, 3 );
    	addField("endTimeOfCheckingHeartRate", 4, 3);
    	savePattern("pedometerDownloadInfo");
    	commit();
    	beginPattern();
    	addField("cmd", 2, 0);
    	addField("utc", 8, 2);
    	addField("deltaUtc", 2, 11);
    	addField("remainCount", 4, 2);
    	addField("currentUploadingCount", 4, 2);
    	// Passes -1 to PatternSegment.beginRepeat; dataWithNextType and length are added between
    	// this call and endLoop, so they sit inside the bracket, while the five fields before it
    	// stay outside. How a count of -1 is interpreted is decided inside PatternSegment.
    	repeat(-1);
    	addField("dataWithNextType", 2, 9);
    	addField("length", 2, 2);
    	endLoop();
    	savePattern("upZippingData");
	    commit();
	    beginPattern();
	    addField("cmd", 2, 0);
    	addField("utc", 8, 2);
    	addField("deltaUtc", 2, 11);
    	addField("remainCount", 4, 2);
    	addField("currentUploadingCount", 4, 2);
    	repeat(-1);
    	addField("dataOnly", 2, 2);
    	endLoop();
    	savePattern("notZippingData");
	    commit();
	    // Same field sequence as notZippingData, but beginPattern creates a fresh PatternSegment,
	    // so the two names map to separate objects and editing one block does not change the
	    // other.
	    beginPattern();
	    addField("cmd", 2, 0);
    	addField("utc", 8, 2);
    	addField("deltaUtc", 2, 11);
    	addField("remainCount", 4, 2);
    	addField("currentUploadingCount", 4, 2);
    	repeat(-1);
    	addField("dataOnly", 2, 2);
    	endLoop();
    	savePattern("notZippingDataForSleepData");
	    commit();

	    // Same shape as upZippingData except that the third field is batteryVoltage with type 8
	    // instead of deltaUtc with type 11.
	    beginPattern();
	    addField("cmd", 2, 0);
    	addField("utc", 8, 2);
    	addField("batteryVoltage", 2, 8);
    	addField("remainCount", 4, 2);
    	addField("currentUploadingCount", 4, 2);
    	repeat(-1);
    	addField("dataWithNextType", 2, 9);
    	addField("length", 2, 2);
    	endLoop();
    	savePattern("20secondSteps");
	    commit();
    	beginPattern();
    	addField("cmd", 2, 0);
    	savePattern("responseCmd");
    	commit();
	    beginPattern();
	    addField("cmd", 2, 0);
	    // repeat comes straight after cmd here, so every remaining field up to endLoop, eight in
	    // all, is inside the repeated group.
	    repeat(-1);
	    addField("step", 6, 2);
	    addField("utc", 8, 2);
	    addField("examount", 4, 5);
	    addField("calories", 8, 4);
	    addField("exerciseTime", 4, 2);
	    addField("distance", 4, 2);
	    addField("status", 2, 6);  
	    addField("batteryVoltage", 2, 8);
	    endLoop();
	    savePattern("pedometerMeasurementPerTime");
	    commit();
	    beginPattern();
		addField("cmd", 2, 0);
		addField("startUtc", 8, 2);
		addField("endUtc", 8, 2);
		addField("totalTime", 4, 2);
		addField("laps", 4, 2);
		addField("totalCalories", 8, 2);
		savePattern("swimmingData"); 
		commit();	    
	    
	    beginPattern();
	    addField("cmd", 2, 0);
	    addField("pauseTimes", 2, 2);	    
	    // Unlike repeat, startLoop hands no count to the segment; only utc is bracketed, and
	    // runningTime onward is added after endLoop, outside the loop.
	    startLoop();
	    addField("utc", 8, 2);
	    endLoop();
	    addField("runningTime", 4, 2);
	    addField("steps", 6, 2);
	    addField("calories", 8, 4);
	    addField("maxHR", 2, 2);
	    addField("avgHR", 2, 2);
	    addField("maxPitch", 2, 2);	    
	    addField("avgPitch", 2, 2);	 	 
	    savePattern("runningStatus"); 
	    commit();
	    beginPattern();
	    addField("cmd", 2, 0);
	    addField("dataType", 2, 2);
	    addField("flashType", 2, 2);
	    addField("startAddress", 8, 0);
	    addField("endAddress", 8, 0);
	    // The length -1 reaches FieldType.keyOf and the FieldType constructor unchanged; what a
	    // negative length means for content is decided there.
	    addField("content", -1, 0);
	    savePattern("flash"); 
	    commit();

	    beginPattern();
	    addField("cmd", 2, 0);
	    addField("dataType", 2, 2);
	    addField("weight", 8, 4);
	    addField("height", 8, 4);
	    addField("targetState", 2, 2);
	    addField("weekTarget", 8, 14);	    
	    savePattern("userInfo"); 
	    commit();
	    beginPattern();
	    addField("cmd", 2, 0);
	    addField("dataType", 2, 2);
	    addField("alarmSwitch", 2, 2);
	    addField("alarmNumbers", 2, 2);	 
	    startLoop();
	    addField("remindSqe", 2, 2);	    
	    addField("remindSwitch", 2, 2);
	    addField("remindTime", 4, 3);
	    addField("repeatTime", 2, 2);
	    addField("remindShakingType", 2, 2);
	    addField("remindShakingTime", 2, 2);
	    addField("remindShakingStrengthA", 2, 2);
	    addField("remindShakingStrengthB", 2, 2);
	    endLoop();
	    savePattern("alarmSetting"); 
	    commit();
	    beginPattern();
	    addField("cmd", 2, 0);
	    addField("dataType", 2, 2);
	    addField("remindSwitch", 2, 2);
	    addField("remindDelay", 2, 2);
	    addField("remindType", 2, 2);
	    addField("remindTime", 2, 2);
	    addField("remindStrengthA", 2, 2);
	    addField("remindStrengthB", 2, 2);	 	 
	    savePattern("callingRemind"); 
	    commit();

	    beginPattern();
	    addField("cmd", 2, 0);
	    addField("dataType", 2, 2);
	    addField("detecttingSwitch", 2, 2);
	    addField("startDetection", 4, 3);
	    addField("endDetection", 4, 3);	 	 
	    savePattern("hrDetectionSetting"); 
	    commit();	    

	    beginPattern();
	    addField("cmd", 2, 0);
	    addField("dataType", 2, 2);
	    addField("sedentarySwitch", 2, 2);
	    addField("sedentaryNumbers", 2, 2);	 
	    startLoop();
	    addField("remindSqe", 2, 2);	    
	    addField("remindSwitch", 2, 2);
	    addField("remindStartTime", 4, 3);
	    addField("remindEndTime", 4, 3);
	    addField("repeatTime", 2, 2);
	    addField("remindShakingType", 2, 2);
	    addField("remindShakingTime", 2, 2);
	    addField("remindShakingStrengthA", 2, 2);
	    addField("remindShakingStrengthB", 2, 2);
	    endLoop();
	    savePattern("sedentarySetting"); 
	    commit();
	    beginPattern();
	    addField("cmd", 2, 0);
	    addField("dataType", 2, 2);
	    addField("antilostSwitch", 2, 2);
	    savePattern("antilostSetting");
	    commit();
	    beginPattern();
	    addField("cmd", 2, 0);
	    addField("weight", 8, 4);
	    addField("utc", 8, 2);
	    addField("5kImpedance", 8, 4);
	    addField("50kImpedance", 8, 4);
	    addField("userId", 2, 2);
	    addField("measurementStatus", 2, 13);
	    savePattern("fatScalData");
	    commit();    	
	    beginPattern();
	    addField("cmd", 2, 0);
	    // Unlike pedometerMeasurementPerTime, repeat is placed before remainCount and
	    // currentUploadingCount, so those two counters fall inside the repeated group too.
	    repeat(-1);
	    addField("remainCount", 4, 2);
	    addField("currentUploadingCount", 4, 2)       	;	    
	    addField("step", 6, 2);
	    addField("utc", 8, 2);
	    addField("examount", 4, 5);
	    addField("calories", 8, 4);
	    addField("exerciseTime", 4, 2);
	    addField("distance", 4, 2);
	    addField("status", 2, 6);  
	    addField("batteryVoltage", 2, 8);
	    endLoop();
	    savePattern("pedometerMeasurementDetail");
	    commit();
	    /************************************睡眠数据*********************************************************************/
	    beginPattern();
	    addField("cmd", 2, 0);
    	addField("utc", 8, 2);
    	addField("remainCount", 4, 2);
    	// Length 2 here, where the other upload blocks use 4, so this field is looked up under
    	// keyOf(2, 2) rather than keyOf(4, 2).
    	addField("currentUploadingCount", 2, 2);
    	repeat(-1);
    	addField("dataOnly", 2, 2);
    	endLoop();
    	savePattern("pedometerSleepData");
	    commit();	    

	    /*********************************卡路里数据**********************************************************************/
	    beginPattern();
	    addField("cmd", 2, 0);
    	addField("utc", 8, 2);
    	addField("deltaUtc", 2, 11);
    	addField("remainCount", 4, 2);
    	addField("currentUploadingCount", 4, 2);
    	repeat(-1);
    	// dataOnly has length 4 here, against 2 in notZippingData, so the repeated element is
    	// looked up under keyOf(4, 2).
    	addField("dataOnly", 4, 2);
    	endLoop();
    	savePattern("calorieData");
	    commit();

	    /*******************************心率图的统计信息******************************************************/
	    
	    
	   
	    beginPattern();
	    addField("cmd", 2, 0);
	    addField("utc", 8, 2);
	    addField("heartRateRange1", 4, 2);
        addField("heartRateRange2", 4, 2);
        addField("heartRateRange3", 4, 2);
	    savePattern("heartRateStatisticsData"); 
	    commit();
	    
	    
	    
        // Same loop layout as runningStatus, but after endLoop it uses maxSpeed, avgSpeed and
        // distance in place of maxPitch and avgPitch.
        beginPattern();
        addField("cmd", 2, 0);
        addField("pauseTimes", 2, 2);    
        startLoop();
        addField("utc", 8, 2);
        endLoop();
        addField("healthWalkingTime", 4, 2);
        addField("steps", 6, 2);
        addField("calories", 8, 4);
        addField("maxHR", 2, 2);
        addField("avgHR", 2, 2);
        addField("maxSpeed", 4, 2);       
        addField("avgSpeed", 4, 2);
        addField("distance", 8, 2);	       
        savePattern("healthWalking"); 
        commit();
	    
	    beginPattern();
	    addField("cmd", 2, 0);
	    addField("pauseTimes", 2, 2);	    
	    startLoop();
	    addField("utc", 8, 2);
	    endLoop();
	    addField("runningTime", 4, 2);
	    addField("steps", 6, 2);
	    addField("calories", 8, 4);
	    addField("maxHR", 2, 2);
	    addField("avgHR", 2, 2);
	    addField("maxSpeed", 4, 2);	    
	    addField("avgSpeed", 4, 2);
	    addField("distance", 8, 2);	       
	    savePattern("runningStatusSpeed"); 
	    commit();
	 
	   
	   /************************************骑车数据******************************************************************/
        beginPattern();
        addField("cmd", 2, 0);
        addField("pauseTimes", 2, 2);    
        startLoop();
        addField("utc", 8, 2);
        endLoop();
        addField("time", 4, 2);
        // calories uses type 2 in this and the following sport blocks, against type 4 in
        // runningStatus and healthWalking, so it resolves to the keyOf(8, 2) descriptor.
        addField("calories", 8, 2);
        addField("maxHR", 2, 2);
        addField("avgHR", 2, 2);
        addField("maxSpeed", 4, 2);       
        addField("avgSpeed", 4, 2);
        addField("distance", 8, 2);         
        savePattern("CyclingData"); 
        commit();
        /************************************健身数据***************************************************************************/
        beginPattern();
        addField("cmd", 2, 0);
        addField("pauseTimes", 2, 2);    
        startLoop();
        addField("utc", 8, 2);
        endLoop();
        addField("time", 4, 2);
        addField("steps", 6, 2);
        addField("calories", 8, 2);
        addField("maxHR", 2, 2);
        addField("avgHR", 2, 2);
        addField("maxSpeed", 4, 2);       
        addField("avgSpeed", 4, 2);
        addField("distance", 8, 2);         
        savePattern("BodyBuildingData"); 
        commit();   
        
        /************************************篮球数据***************************************************************************/
        beginPattern();
        addField("cmd", 2, 0);
        addField("pauseTimes", 2, 2);    
        startLoop();
        addField("utc", 8, 2);
        endLoop();
        addField("time", 4, 2);
        addField("steps", 6, 2);
        addField("calories", 8, 2);
        addField("maxHR", 2, 2);
        addField("avgHR", 2, 2);
        addField("maxSpeed", 4, 2);       
        addField("avgSpeed", 4, 2);
        addField("distance", 8, 2);         
        savePattern("BasketballData"); 
        commit();       
        
        /************************************足球数据***************************************************************************/
        beginPattern();
        addField("cmd", 2, 0);
        addField("pauseTimes", 2, 2);    
        startLoop();
        addField("utc", 8, 2);
        endLoop();
        addField("time", 4, 2);
        addField("steps", 6, 2);
        addField("calories", 8, 2);
        addField("maxHR", 2, 2);
        addField("avgHR", 2, 2);
        addField("maxSpeed", 4, 2);       
        addField("avgSpeed", 4, 2);
        addField("distance", 8, 2);         
        savePattern("FootballData"); 
        commit();    
                
        
        /************************************球类运动***************************************************************************/
        beginPattern();
        addField("cmd", 2, 0);
        addField("pauseTimes", 2, 2);    
        startLoop();
        addField("utc", 8, 2);
        endLoop();
        addField("time", 4, 2);
        addField("steps", 6, 2);
        addField("calories", 8, 2);
        addField("maxHR", 2, 2);
        addField("avgHR", 2, 2);
        addField("maxSpeed", 4, 2);       
        addField("avgSpeed", 4, 2);
        addField("distance", 8, 2);         
        savePattern("BadmintonData"); 
        commit();
        
        beginPattern();
        addField("cmd", 2, 0);
        addField("pauseTimes", 2, 2);    
        startLoop();
        addField("utc", 8, 2);
        endLoop();
        addField("time", 4, 2);
        addField("steps", 6, 2);
        addField("calories", 8, 2);
        addField("maxHR", 2, 2);
        addField("avgHR", 2, 2);
        addField("maxSpeed", 4, 2);       
        addField("avgSpeed", 4, 2);
        addField("distance", 8, 2);         
        savePattern("VolleyballData"); 
        commit();
        
        beginPattern();
        addField("cmd", 2, 0);
        addField("pauseTimes", 2, 2);    
        startLoop();
        addField("utc", 8, 2);
        endLoop();
        addField("time", 4, 2);
        addField("steps", 6, 2);
        addField("calories", 8, 2);
        addField("maxHR", 2, 2);
        addField("avgHR", 2, 2);
        addField("maxSpeed", 4, 2);       
        addField("avgSpeed", 4, 2);
        addField("distance", 8, 2);         
        savePattern("PingPongData"); 
        commit();
        
        beginPattern();
        addField("cmd", 2, 0);
        addField("pauseTimes", 2, 2);    
        startLoop();
        addField("utc", 8, 2);
        endLoop();
        addField("time", 4, 2);
        addField("steps", 6, 2);
        addField("calories", 8, 2);
        addField("maxHR", 2, 2);
        addField("avgHR", 2, 2);
        addField("maxSpeed", 4, 2);       
        addField("avgSpeed", 4, 2);
        addField("distance", 8, 2);         
        savePattern("YogaData"); 
        commit();
        
        beginPattern();
        addField("cmd", 2, 0);
        addField("pauseTimes", 2, 2);    
        startLoop();
        addField("utc", 8, 2);
        endLoop();
        addField("time", 4, 2);
        addField("steps", 6, 2);
        addField("calories", 8, 2);
        addField("maxHR", 2, 2);
        addField("avgHR", 2, 2);
        addField("maxSpeed", 4, 2);       
        addField("avgSpeed", 4, 2);
        addField("distance", 8, 2);         
        savePattern("GamingData"); 
        commit();        
	   
	    /********************************配速记录*********************************************************/
	    beginPattern();
	    addField("cmd", 2, 0);
    	addField("utc", 8, 2);
    	addField("deltaUtc", 2, 11);
    	addField("remainCount", 4, 2);
    	addField("currentUploadingCount", 4, 2);
    	repeat(-1);
    	addField("dataOnly", 4, 2);
    	endLoop();
    	savePattern("sportPace");
	    commit();
	    
	    beginPattern();
	    addField("cmd", 2, 0);
    	addField("flag", 8, 2);
    	addField("utc", 8, 2);    	
    	addField("remainCount", 4, 2);
    	addField("currentUploadingCount", 4, 2);
    	// startLoop follows the two counters, so only offset and mse are bracketed.
    	startLoop();
    	addField("offset", 4, 2);
    	addField("mse", 2, 2);
	    endLoop();
    	savePattern("heartBeatData");
	    commit();
	    
	    // No loop markers: every field of this layout is added at the top level of the segment, in
	    // order.
	    beginPattern();
	    addField("cmd", 2, 0);
    	addField("flag", 2, 2);
    	addField("number", 4, 2);
    	addField("utc", 8, 2);
    	addField("timeOffset", 4, 2);
    	addField("glucoseConcentration", 4, 5);
    	addField("typeLocation", 2, 2);
    	addField("sensorStatus", 4, 2);
    	addField("carbohydrateId", 2, 2);
    	addField("carbohydrate", 4, 5);
	    addField("meal", 2, 2);
    	addField("testerHealth", 2, 2);
    	addField("exerciseDuration", 4, 2);
    	addField("exerciseIntensity", 2, 2);
    	addField("medicationID", 2, 2);
    	addField("medication", 4, 2);
    	addField("hbA1c", 4, 2);
    	addField("battery", 2, 2);
    	savePattern("wechatGlucoseData");
	    commit();
    }
    
	/**
	 * Throws while a segment is still open, so patterns cannot nest or interleave. Each call
	 * creates a new PatternSegment, so no two saved names ever share a segment object. Also clears
	 * committed so that addField accepts fields again.
	 */
	public FrameBuilder beginPattern() {
		if (current != null)
			throw new RuntimeException(
					"Could not build pattern twice before previous building committed!");
		this.committed = false;
		this.current = new PatternSegment();
		return this;
	}

	/**
	 * Checks only that a segment is open; the count, including the -1 used throughout
	 * defineFrames, goes to beginRepeat without any range check.
	 */
	public FrameBuilder repeat(int count) {
		if (current == null)
			throw new RuntimeException(
					"Could not start loopping before building a pattern!");
		current.beginRepeat(count);
		return this;
	}

	/**
	 * Stores a reference to the open segment, not a copy, so fields added after savePattern but
	 * before commit still show up in the saved pattern. With no open segment the call does
	 * nothing. A name already in use is overwritten; putPattern returns the old segment, but it is
	 * dropped here.
	 */
	public FrameBuilder savePattern(String name) {
		if (current != null) {
			this.registry.putPattern(name, current);
		}
		return this;
	}

	/**
	 * Both guards throw rather than ignore the call. Only the descriptor is shared; the field name
	 * stays with the segment through current.addField. For example, ("utc", 8, 2) appears in many
	 * blocks but creates one FieldType on first use.
	 */
	public FrameBuilder addField(String name, int len, int type) {
		if (current == null)
			throw new RuntimeException(
					"Could not build structure before pattern building finish!");
		if (committed)
			throw new RuntimeException(
					"Could not build structure after committed!");
		// field types are shared between patterns, keyed by length and type
		long hash = FieldType.keyOf(len, type);
		FieldType field = this.registry.findField(hash);
		// On a miss the new descriptor is stored before it is used, so the next call with the same
		// length and type finds it; descriptors are never removed.
		if (field == null) {
			field = new FieldType(len, type);
			this.registry.putField(hash, field);
		}

		current.addField(name, field);
		return this;
	}

	/**
	 * Exact, case-sensitive lookup, so "CyclingData" matches but "cyclingData" does not; an
	 * unknown name returns null from the underlying HashMap.
	 */
	public PatternSegment getPattern(String name) {
		return this.registry.findPattern(name);
	}

	/**
	 * Same guard as repeat, but calls beginLoop, which takes no count.
	 */
	public FrameBuilder startLoop() {
		if (current == null)
			throw new RuntimeException(
					"Could not start loopping before building a pattern!");
		current.beginLoop();
		return this;
	}

	/**
	 * Unlike repeat and startLoop, this does nothing rather than throw when no segment is open, so
	 * an endLoop after commit is simply ignored.
	 */
	public FrameBuilder endLoop() {
		if (current != null)
			current.endLoop();
		return this;
	}

	/**
	 * Does not check that a segment was open or saved. A segment committed without savePattern is
	 * discarded, because current held the only reference to it. A second commit in a row changes
	 * nothing.
	 */
	public void commit() {
		this.committed = true;
		this.current = null;
	}    
}
