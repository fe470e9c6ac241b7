package channel.reclusion.sdk;

import sdk.yihao.config.RalroVexSDKApplication;

/**
 * The channel's Application base: the YiHao platform's Application (OAID library start-up) under
 * the channel's name, extended by the middle's RalroVexApplication.
 */
public class ChannelApplication extends RalroVexSDKApplication {
}
