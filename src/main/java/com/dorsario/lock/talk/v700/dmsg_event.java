/*
 * Routes incoming control messages, each named by a URL path and carrying XML parameters, to
 * handlers that update shared call and SIP state and post TalkEvent notices on the EventBus.
 * setup_event registers one anonymous subclass per URL, each overriding process. event then looks
 * up the handler by exact URL and returns its reply. Every registered handler answers with an ack
 * from dmsg_ack carrying result code 200. event returns null when no handler matches or
 * setup_event has not run.
 */
package com.dorsario.lock.talk.v700;

import android.content.Context;

import app.event.EventBus;
import app.rx.AppSchedulers;
import app.rx.RxFactory;
import app.rx.ThrowingSupplier;
import com.dorsario.component.imagechooser.api.FileUtils;
import core.toolkit.base.util.StoragePaths;

import com.dnake.v700.talk;
import com.dorsario.lock.talk.TalkEvent;
import com.dorsario.lock.talk.util.AppContextHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;

public class dmsg_event {
	private static Logger log = Logger.getLogger("dmsg_event");
	
	public String url;
	
	/**
	 * Null until setup_event builds it; each call of setup_event replaces it with a fresh list.
	 */
	private static List<dmsg_event> event_list = null;
	
	private static final String SIP_LOG_FILENAME = "sip_log.txt";
	
	public dmsg_event(String url) {
		super();
		this.url = url;
	}
	
	public static void init(Context context) {
	}
	
	public static void setup_event() {
		event_list = new LinkedList<dmsg_event>();
		
		// Call start: records the SIP host, resets the draw counter, flags a video call in mode 0,
		// posts SHOW with the peer IP and writes the raw message to the SIP log.
		dmsg_event talk_start = new dmsg_event("/ui/talk/start") {
			@Override
			public String process(String str) {
				dxml dx = new dxml();
				dx.parse(str);
				String host = dx.getText("/params/host");
				String ip = dx.getText("/params/ip");
				talk.mSipHost = host;
				talk.drawCount = 0;
				AppContextHelper.isVideoCalling = true;
				talk.talk_mode = 0; 

				EventBus.getDefault().post(new TalkEvent(TalkEvent.TalkStatus.SHOW, ip));
				saveSipLog(str);
				return dmsg_ack(200, null);
			}
		};
		event_list.add(talk_start);
		
		dmsg_event talk_stop = new dmsg_event("/ui/talk/stop") {
			@Override
			public String process(String str) {
				dxml dx = new dxml();
				dx.parse(str);
				String ip = dx.getText("/params/ip");
				AppContextHelper.isVideoCalling = false;
				try {
					// Waits 100 ms on the calling thread before posting STOP, so the reply to the
					// caller is delayed by that much.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				EventBus.getDefault().post(new TalkEvent(TalkEvent.TalkStatus.STOP, ip));
				return dmsg_ack(200, null);
			}
		};
		event_list.add(talk_stop);
		
		dmsg_event talk_play = new dmsg_event("/ui/talk/play") {
			@Override
			public String process(String str) {
				dxml dx = new dxml();
				dx.parse(str);
				String ip = dx.getText("/params/ip");
				EventBus.getDefault().post(new TalkEvent(TalkEvent.TalkStatus.PLAY, ip));
				return dmsg_ack(200, null);
			}
		};
		event_list.add(talk_play);
		
		dmsg_event sip_register = new dmsg_event("/ui/sip/register") {
			@Override
			public String process(String str) {
				dxml dx = new dxml();
				dx.parse(str);
				
				// A missing register value defaults to 0 and so counts as failure; any non-zero
				// value counts as success.
				int reg = dx.getInt("/params/register", 0);
				if (0 == reg){
					AppContextHelper.setSipState(false);
					EventBus.getDefault().post(new TalkEvent(TalkEvent.TalkStatus.REGISTER_FAIL));
				}
				else {
					AppContextHelper.setSipState(true);
					EventBus.getDefault().post(new TalkEvent(TalkEvent.TalkStatus.REGISTER_SUCC));
				}

				return dmsg_ack(200, null);
			}
		};
		event_list.add(sip_register);
		
		dmsg_event sip_result = new dmsg_event("/ui/sip/result") {
			@Override
			public String process(String str) {
				dxml dx = new dxml();
				dx.parse(str);
				
				talk.sipResult = dx.getInt("/params/result", 0);

				return dmsg_ack(200, null);
			}
		};
		event_list.add(sip_result);
		
		dmsg_event sip_query = new dmsg_event("/ui/sip/query") {
			@Override
			public String process(String str) {
				dxml dx = new dxml();
				dx.parse(str);
				
				// Only the first answer is kept; later answers leave the stored URL and mode
				// unchanged while url is non-null, though each is still logged.
				if (talk.queryResult.sip.url == null)
				{
					talk.queryResult.sip.url = new String(dx.getText("/params/url"));
					talk.queryResult.sip.mode = dx.getInt("/params/mode", 0);
				}

				log.info("/ui/sip/query " + talk.queryResult.sip.url);

				return dmsg_ack(200, null);
			}
		};
		event_list.add(sip_query);
		
		dmsg_event device_query = new dmsg_event("/ui/device/query") {
			@Override
			public String process(String str) {
				dxml dx = new dxml();
				dx.parse(str);
				
				// Same first-answer rule as the SIP query, keyed on the device name.
				if (talk.queryResult.d600.name == null)
				{
					talk.queryResult.d600.name = new String(dx.getText("/params/name"));
					talk.queryResult.d600.ip = new String(dx.getText("/params/ip"));
				}

				return dmsg_ack(200, null);
			}
		};
		event_list.add(device_query);
		
		dmsg_event sip_ringing = new dmsg_event("/ui/sip/ringing") {
			@Override
			public String process(String str) {
				AppContextHelper.isVideoCalling = true;
				// Mode 1 marks a ringing SIP call, against mode 0 set by /ui/talk/start; SHOW is
				// posted here without an IP.
				talk.talk_mode = 1; 
				EventBus.getDefault().post(new TalkEvent(TalkEvent.TalkStatus.SHOW));
				return dmsg_ack(200, null);
			}
		};
		event_list.add(sip_ringing);
		
		dmsg_event center_text = new dmsg_event("/ui/center/text") {
			@Override
			public String process(String str) {
				dxml dx = new dxml();
				dx.parse(str);
				dx.getText("/params/data");
				return dmsg_ack(200, null);
			}
		};
		event_list.add(center_text);
	}
	
	public static String event(String url, String params) {
		if (event_list != null){
            // Loops over a copy of the list; the first handler whose url equals the given one
            // answers, and url must be non-null or equals throws.
            List<dmsg_event> events = new LinkedList<dmsg_event>();
            events.addAll(event_list);
            for (dmsg_event event : events) {
				if (url.equals(event.url)) {
					return event.process(params);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Default reply for a handler that doesn't override process; every handler registered by
	 * setup_event overrides it.
	 */
	public String process(String str) {
		
		return "ok";
	}
	
	/**
	 * Parses dmsg as the reply body and sets /params/resultCode to code; every caller here passes
	 * null and 200.
	 */
	public static String dmsg_ack(int code, String dmsg) {
		dxml dx = new dxml();
		dx.parse(dmsg);
		dx.setInt("/params/resultCode", code);
		return dx.toString();
	}
	
	private static void saveSipLog(final String dmsg){
		// Wraps the message in a Throwable so dumpLogToSD can write it as a stack trace.
		Observable observable = RxFactory.fromCallable(new ThrowingSupplier<Object>() {
			@Override
			public Object call() {
				dumpLogToSD(createThrowable(dmsg));
				return null;
			}
		});
		observable.subscribeOn(AppSchedulers.getComputeScheduler()).observeOn(AndroidSchedulers.mainThread());
		observable.subscribe();
	}
	
	private static void dumpLogToSD(Throwable e) {
		// stop if sd card is not available for writing
		if (!StoragePaths.isMounted())
			return;

		File logfile = FileUtils.getFile(StoragePaths.LOG_DIR, SIP_LOG_FILENAME);

		PrintWriter printer = null;
		try {
			// FileWriter is opened without append, so each call replaces the file with a blank
			// line followed by the latest message and its stack trace.
			printer = new PrintWriter(new BufferedWriter(new FileWriter(logfile)));
			printer.println();

			e.printStackTrace(printer);
			printer.close();
		} catch (Exception ex) {
		} finally {
			FileUtils.close(printer);
		}
	}
	
	private static Throwable createThrowable(String dmsg) {
		return new Throwable(dmsg);
	}
}
