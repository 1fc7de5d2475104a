/*
 * Runnable that subclasses implement for GnBaseService to execute.
 */
package com.obtatec.gsp.service;

/**
 * 交给GnBaseService在工作线程上执行的任务
 */
public abstract class GnCommand implements Runnable {

    @Override
    public abstract void run();
}
