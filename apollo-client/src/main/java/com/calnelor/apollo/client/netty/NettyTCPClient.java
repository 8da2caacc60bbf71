/*
 * Keeps one line-framed TCP connection to the janus server, turns each received UTF-8 line into a
 * SealedMessage with fastjson and hands it to every registered listener, sending a failure receipt
 * back when a listener answers false. connect builds the client and publishes it as the static
 * instance. One daemon event-loop thread does all I/O, listener calls and reconnect timing. A
 * failed connect, or a connection that closes, leads to a new attempt five seconds later, repeated
 * without limit.
 */
package com.calnelor.apollo.client.netty;

import com.alibaba.fastjson.JSON;
import com.calnelor.apollo.client.utils.SealedMessageBuilder;
import com.calnelor.apollo.msg.SealedMessage;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * janus消息客户端：一条TCP连接，每行一条JSON格式的SealedMessage；断线后每隔几秒重连
 */
public class NettyTCPClient {

    private static final Logger log = LoggerFactory.getLogger(NettyTCPClient.class);
    /**
     * Longest accepted line, 10 × 1024 × 1024 = 10485760 bytes; a longer line makes the decoder
     * raise an error, which exceptionCaught answers by closing the connection and so reconnecting.
     */
    private static final int MAX_LINE_LENGTH = 10 * 1024 * 1024;
    private static final long RECONNECT_SECONDS = 5;

    private static volatile NettyTCPClient instance;

    private final String userId;
    private final String host;
    private final int port;
    private final Map<IMessageListener, Integer> listeners = new ConcurrentHashMap<>();
    /**
     * One thread, made a daemon so it does not keep the JVM alive; listeners run on it too, so a
     * slow onMessage delays reading the next line.
     */
    private final EventLoopGroup group = new NioEventLoopGroup(1, new DefaultThreadFactory("janus-client", true));
    private final Bootstrap bootstrap;
    /**
     * Set on each successful connect and not cleared on disconnect, which is why sendMessage also
     * checks isActive.
     */
    private volatile Channel channel;

    private NettyTCPClient(String userId, String host, int port) {
        this.userId = userId;
        this.host = host;
        this.port = port;
        this.bootstrap = new Bootstrap().group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                ch.pipeline().addLast(new LineBasedFrameDecoder(MAX_LINE_LENGTH), new StringDecoder(StandardCharsets.UTF_8),
                        new StringEncoder(StandardCharsets.UTF_8), new MessageHandler());
            }
        });
    }

    public static NettyTCPClient getInstance() {
        return instance;
    }

    static synchronized NettyTCPClient connect(String userId, String host, int port) {
        instance = new NettyTCPClient(userId, host, port);
        // The connect is asynchronous: the returned client may not be connected yet, and
        // sendMessage drops messages until it is.
        instance.doConnect();
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    void addListener(IMessageListener listener, int methodId) {
        listeners.put(listener, methodId);
    }

    public void sendMessage(SealedMessage sealedMessage) {
        // Read once into a local so the check and the write use the same channel even if a
        // reconnect replaces it meanwhile.
        Channel current = channel;
        if (current == null || !current.isActive()) {
            log.warn("janus未连接，消息未发送:{}", sealedMessage);
            return;
        }
        current.writeAndFlush(JSON.toJSONString(sealedMessage) + "\n");
    }

    private void doConnect() {
        bootstrap.connect(host, port).addListener((ChannelFuture future) -> {
            if (future.isSuccess()) {
                channel = future.channel();
                log.info("janus已连接 {}:{}", host, port);
            } else {
                log.warn("janus连接失败 {}:{}，{}秒后重连", host, port, RECONNECT_SECONDS);
                scheduleConnect();
            }
        });
    }

    private void scheduleConnect() {
        group.schedule(this::doConnect, RECONNECT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * 每条消息交给每个监听器：true回执成功，false回执失败，异常上传日志
     */
    void dispatch(SealedMessage sealedMessage) {
        // A listener that throws is caught inside the loop, so the remaining listeners still get
        // the message; with no listeners the message is ignored.
        listeners.forEach((listener, methodId) -> {
            long startNanos = System.nanoTime();
            try {
                if (listener.onMessage(sealedMessage)) {
                    Monitor.point(methodId, startNanos, new Object[]{sealedMessage});
                } else {
                    SealedMessage receipt = SealedMessageBuilder.buildReceiptMessage(sealedMessage, false, "处理失败");
                    // buildReceiptMessage returns null when the source is itself a receipt, so no
                    // receipt is ever sent for a receipt.
                    if (receipt != null) {
                        sendMessage(receipt);
                    }
                }
            } catch (Throwable throwable) {
                Monitor.point(methodId, throwable);
            }
        });
    }

    private class MessageHandler extends SimpleChannelInboundHandler<String> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String line) {
            SealedMessage sealedMessage;
            try {
                sealedMessage = JSON.parseObject(line, SealedMessage.class);
            } catch (RuntimeException e) {
                log.error("无法解析janus消息:{}", line, e);
                // An unparseable line is logged and dropped with no receipt, and the connection
                // stays open.
                return;
            }
            dispatch(sealedMessage);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            log.warn("janus连接断开 {}:{}，{}秒后重连", host, port, RECONNECT_SECONDS);
            scheduleConnect();
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            log.error("janus连接异常", cause);
            // Closing fires channelInactive, which schedules the reconnect.
            ctx.close();
        }
    }
}
