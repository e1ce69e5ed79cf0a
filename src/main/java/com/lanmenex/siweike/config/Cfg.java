/*
 * Holds the shared result type for server calls: OperationResultType names the outcome and carries
 * its text, and OperationResult receives it.
 */
package com.lanmenex.siweike.config;

/**
 * 全局配置与请求结果类型
 */
public class Cfg {

    /**
     * 请求结果：SUCCESS 或一种失败；message 为服务器返回的提示（上传成功时为图片地址）
     */
    public enum OperationResultType {
        SUCCESS("成功"),
        FAIL("操作失败"),
        NET_ERROR("网络连接失败，请检查网络");

        private final String defaultMessage;
        /**
         * Kept on the enum constant itself, so the last text set stays until the next setMessage
         * call on that constant.
         */
        private String message;

        OperationResultType(String defaultMessage) {
            this.defaultMessage = defaultMessage;
            this.message = defaultMessage;
        }

        public String getMessage() {
            return message;
        }

        /** 为空时恢复默认提示 */
        public OperationResultType setMessage(String message) {
            // For example, FAIL.setMessage("") reads back as FAIL's default text; it returns this
            // so the result can be passed straight on.
            this.message = message == null || message.isEmpty() ? defaultMessage : message;
            return this;
        }
    }

    public interface OperationResult {
        void onResult(OperationResultType type);
    }
}
