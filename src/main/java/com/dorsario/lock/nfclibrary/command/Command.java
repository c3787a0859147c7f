/*
 * Contract for frame commands, plus six-byte reply patterns that repeat one code. idleReply and
 * noKeyReply hold equal contents, so Arrays.equals cannot tell them apart.
 */
package com.dorsario.lock.nfclibrary.command;

/**
 * 数据指令命令
 */
public interface Command {

    byte[] idleReply = {12, 12, 12, 12, 12, 12};
    byte[] retryReply = {10, 10, 10, 10, 10, 10}; // 10 重试
    byte[] WAITING = {11, 11, 11, 11, 11, 11};     // 11 等待
    byte[] noKeyReply = {12, 12, 12, 12, 12, 12}; // c 没有key或重试次数用完
    byte[] unknownReply = {13, 13, 13, 13, 13, 13}; // d 未知
    byte[] CLOSE = {14, 14, 14, 14, 14, 14}; // e 开门结束（成功或失败）
    byte[] keyErrorReply = {15, 15, 15, 15, 15, 15}; // f 密码错误

    byte[] getBytes();

    byte getType();

    void setType(byte type);

    byte[] getReply(byte type);
}
