/*
 * Base of a chain of responsibility over board replies: each handler keeps the shared PenService
 * to report into and a link to the next handler, and a handler that does not recognise a reply
 * calls next.handle. On the last handler next is null.
 */
package cn.renrador.pen.handler;

import cn.renrador.pen.service.controller.PenService;

/**
 * One link of the reply chain: a handler takes the replies it knows and hands every other one to
 * next. PenService builds the chain and feeds it each notification.
 */
public abstract class ReplyHandler<T> {

    protected PenService controller;
    protected ReplyHandler<T> next;

    public ReplyHandler(PenService controller) {
        this.controller = controller;
    }

    /**
     * @return the handler given, so that a chain can be linked in one expression
     */
    public ReplyHandler<T> setNext(ReplyHandler<T> next) {
        this.next = next;
        return next;
    }

    public abstract void handle(T response);
}
