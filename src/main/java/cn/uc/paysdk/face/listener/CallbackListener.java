/*
 * Generic callback that takes a type code and an argument and returns a typed result.
 */
package cn.uc.paysdk.face.listener;

/**
 * 核心模块回调壳的接口
 */
public interface CallbackListener<A, B> {
	B callback(int type, A args);
}
