/*
 * Thin static wrapper over the process-wide default EventBus. register and unregister first ask
 * isRegistered, so a repeated call or a call on an unregistered object does nothing and never
 * reaches EventBus, whose register rejects a duplicate subscriber. post(int) wraps a bare code in
 * a new EventMessage so subscribers taking EventMessage still receive it. Sticky posts stay stored
 * until removeSticky clears them.
 */
package com.evbelor.student.event;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    /**
     * 判断对象是否注册
     *
     * @param subscriber 注册对象
     */
    public static boolean isRegister(Object subscriber){
        if (EventBus.getDefault().isRegistered(subscriber)) {
        	return true;
		}
        return false;
    }

    /**
     * 注册对象
     *
     * @param subscriber 订阅方法所在的对象
     */
    public static void register(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        // The guard makes register idempotent: a second call from the same fragment is a no-op.
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    /**
     * 取消注册对象
     *
     * @param subscriber 订阅方法所在的对象
     */
    public static void unregister(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    /**
     * 发送消息
     *
     * @param event 消息
     */
    public static void post(EventMessage<?> event) {
        EventBus.getDefault().post(event);
    }
    /**
     * 发送消息
     *
     * @param event 消息
     */
    public static void post(int event) {
    	EventMessage<Object> message = new EventMessage<Object>(event);
    	EventBus.getDefault().post(message);
    }

    /**
     * 发送粘性消息
     *
     * @param event 消息
     */
    public static void postSticky(EventMessage<?> event) {
        EventBus.getDefault().postSticky(event);
    }

    /**
     * 移除粘性消息
     *
     * @param event 消息
     * @return 返回成功，失败
     */
    public static boolean removeSticky(EventMessage<?> event) {
        // Returns true only when the stored sticky event for that class equals the given one and
        // was removed.
        return EventBus.getDefault().removeStickyEvent(event);
    }
}
