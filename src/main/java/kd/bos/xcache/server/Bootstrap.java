/*
 * Starts and stops the cache server and owns every long-lived component it creates. A constructor
 * fixes the listen port, and doStart then builds the components in order: metrics, a dispatch
 * center sized from heap memory, command invokers, a size-capped buffer allocator, the shared
 * ServerContext, the schedule task manager, and the Netty boss and worker groups, before binding
 * the socket. portHolder publishes the bound port to threads blocked in getPort. doShutdown is
 * reached from startAndSync, stop, a failed start and a JVM shutdown hook, and it tears down
 * whatever parts exist.
 */
package kd.bos.xcache.server;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.util.ResourceLeakDetector;

import java.net.InetSocketAddress;

import kd.bos.xcache.server.common.SetFuture;
import kd.bos.xcache.server.common.ThreadFactories;
import kd.bos.xcache.server.config.ServerPlatform;
import kd.bos.xcache.server.dispatch.DispatchCenter;
import kd.bos.xcache.server.env.Environment;
import kd.bos.xcache.server.env.HostingEnvironment;
import kd.bos.xcache.server.exception.CacheServerRuntimeException;
import kd.bos.xcache.server.exception.ErrorCode;
import kd.bos.xcache.server.invoker.CommandInvokers;
import kd.bos.xcache.server.mem.ByteBufAllocatorHolder;
import kd.bos.xcache.server.metric.MemoryMetrics;
import kd.bos.xcache.server.metric.MetricsCenter;
import kd.bos.xcache.server.metric.ServerMetrics;
import kd.bos.xcache.server.net.HandlerNames;
import kd.bos.xcache.server.net.ServerChannelInitializer;
import kd.bos.xcache.server.net.enhance.NioServerSocketChannelEnhance;
import kd.bos.xcache.server.schedule.ScheduleTaskManager;
import kd.bos.xcache.server.util.Sizes;

@SuppressWarnings("deprecation")
public class Bootstrap {

	/**
	 * Requested listen port, taken from ServerPlatform or the int constructor; the port actually
	 * bound is recorded in portHolder.
	 */
	private final int port;
	/**
	 * Completed once, with the bound port after a successful bind, or with 0 by doShutdown if no
	 * port was ever set.
	 */
	private final SetFuture<Integer> portHolder;

	private final Environment environment;
	private DispatchCenter dispatchCenter;
	private ScheduleTaskManager taskManager;
	private EventLoopGroup bossGroup;
	private EventLoopGroup workGroup;

	/**
	 * Every constructor calls ServerPlatform.init before reading any setting, so configuration
	 * must already be supplied by then.
	 */
	public Bootstrap() {
		ServerPlatform.init();
		this.port = ServerPlatform.serverPort();
		this.portHolder = new SetFuture<>();
		this.environment = HostingEnvironment.get();
	}

	/**
	 * 允许注入Environment实例
	 * 
	 */
	public Bootstrap(Environment environment) {
		ServerPlatform.init();
		this.port = ServerPlatform.serverPort();
		this.portHolder = new SetFuture<>();
		this.environment = environment;
	}

	public Bootstrap(int port) {
		ServerPlatform.init();
		this.port = port;
		this.portHolder = new SetFuture<>();
		this.environment = HostingEnvironment.get();
	}

	/**
	 * Blocks until doStart records the bound port or doShutdown completes the holder with 0.
	 */
	public int getPort() throws InterruptedException {
		return portHolder.get();
	}

	/**
	 * Blocks the caller until the server channel closes, then always shuts down. An interrupt ends
	 * the wait early and restores the thread's interrupt flag before shutdown.
	 */
	public void startAndSync() {
		try {
			ChannelFuture future = doStart();
			// Wait until the server socket is closed.
			future.channel().closeFuture().sync();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			doShutdown();
		}
	}

	/**
	 * 非阻塞启动，返回成功或失败
	 */
	public boolean start() {
		// Returns after the bind completes. A failure inside doStart shuts the server down and
		// surfaces as CacheServerRuntimeException rather than as false.
		return doStart().isSuccess();
	}

	public void stop() {
		doShutdown();
	}

	private ChannelFuture doStart() {
		ResourceLeakDetector.setLevel(
				ServerPlatform.isServerTestMode() ? ResourceLeakDetector.Level.ADVANCED : ResourceLeakDetector.Level.SIMPLE);

		MetricsCenter.init(environment.metricRegistry());
		
		// Data budget is the JVM max heap minus the configured overhead; for example, a 4096 MB
		// heap with 1024 MB overhead leaves 3072 MB.
		final long maxMemoryForData = Runtime.getRuntime().maxMemory() - ServerPlatform.overheadMemory();

		this.dispatchCenter = ServerPlatform.isDispatchWithExtraThread() ? 
				DispatchCenter.newExtraThreadDispatcher(maxMemoryForData, ServerPlatform.partitionSize()) :
				DispatchCenter.newDirectDispatcher(maxMemoryForData, ServerPlatform.partitionSize());
		final CommandInvokers commandInvokers = CommandInvokers.create(dispatchCenter);

		// The percentage is capped at 100 before it is applied, so a configured 150 acts as 100.
		final long maxMemoryForAllocator = Sizes.percent(maxMemoryForData, 
				Math.min(ServerPlatform.allocatorCapacityPercent(), 100));
		final ByteBufAllocatorHolder allocatorHolder = ByteBufAllocatorHolder.create(maxMemoryForAllocator, commandInvokers);
		
		final ServerContext context = new ServerContext(this.dispatchCenter, commandInvokers, allocatorHolder);

		this.taskManager = new ScheduleTaskManager(context);

		bossGroup = new NioEventLoopGroup(
				ThreadFactories.get().newNamedDaemon("nioEventLoopGroup-boss-"));
		workGroup = new NioEventLoopGroup(
				ThreadFactories.get().newNamedDaemon("nioEventLoopGroup-work-"));
		
		// The hook is registered before anything is opened, so JVM exit still reaches doShutdown
		// if startup fails partway.
		registerShutdownHook();
		try {
			// The dispatch center and the task manager are started before the socket binds, so
			// both exist before any connection is accepted.
			dispatchCenter.open();

			taskManager.start();

			ServerBootstrap b = new ServerBootstrap();
			// The server channel and each accepted child channel share the same size-capped
			// allocator.
			b.option(ChannelOption.ALLOCATOR, allocatorHolder.getAllocator());

			b.channel(NioServerSocketChannelEnhance.class).group(bossGroup, workGroup)
					.handler(
							new LoggingHandler(HandlerNames.SERVER_CHANNEL.name(), LogLevel.INFO))
					.option(ChannelOption.SO_BACKLOG, 1024)
					.childOption(ChannelOption.TCP_NODELAY, true)
					.childOption(ChannelOption.ALLOCATOR, allocatorHolder.getAllocator())
					.childHandler(new ServerChannelInitializer(context));

			// 绑定端口并等待完成，记录实际监听的端口
			final ChannelFuture future = b.bind(port).sync();
			// The bound address is read back because the requested port may differ from the one
			// actually used; port 0, for instance, lets the OS choose.
			portHolder.set(((InetSocketAddress) future.channel().localAddress()).getPort());
			
			// Server metrics are registered after the bind so they receive the real port.
			MetricsCenter.get().register(new ServerMetrics(environment, portHolder.get()));
			MetricsCenter.get().register(new MemoryMetrics());

			return future;
		} catch (Exception e) {
			// Releases what was already created before rethrowing, so a failed start leaves no
			// event loops running.
			doShutdown();
			throw new CacheServerRuntimeException(ErrorCode.ERROR, e);
		}
	}

	private void registerShutdownHook() {
		final String threadName = String.format("%s%s", 
				ThreadFactories.get().getGlobalPrefix(), "shutdown");
		Runtime.getRuntime().addShutdownHook(new Thread(this::doShutdown, threadName));
	}

	private void doShutdown() {
		// 防止没有initChannel就shutdown了, future一直阻塞
		if (portHolder != null && portHolder.getDirct() == null) {
			portHolder.set(0);
		}

		if (workGroup != null) {
			// shutdownGracefully only begins termination and returns without waiting. Each step
			// checks for null, so this method tolerates a partly built server and being run again
			// by the shutdown hook.
			workGroup.shutdownGracefully();
		}

		if (bossGroup != null) {
			bossGroup.shutdownGracefully();
		}

		if (dispatchCenter != null) {
			dispatchCenter.close();
		}

		if (taskManager != null) {
			taskManager.stop();
		}
	}
}
