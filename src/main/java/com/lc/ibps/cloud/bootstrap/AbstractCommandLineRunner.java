/*
 * Runs a fixed startup sequence once the Spring Boot application is up. It creates the multipart
 * upload directory, initializes file utilities and the bootstrap factory, warns if no font named
 * with "宋体" is installed, logs runtime settings and writes the process id to a pid file.
 * Subclasses must implement ext and may override initLog and initWebServer, which run at set
 * points in that sequence. The injected fields are read only during this sequence.
 */
package com.lc.ibps.cloud.bootstrap;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IORuntimeException;

import com.lc.ibps.base.core.bootstrap.BootstrapFactory;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.util.AppFileUtil;
import com.lc.ibps.cloud.config.ApplicationConfig;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.management.ManagementFactory;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.autoconfigure.security.SecurityProperties;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.i18n.LocaleContextHolder;

public abstract class AbstractCommandLineRunner extends SpringBootServletInitializer implements
		CommandLineRunner, ApplicationListener<ContextRefreshedEvent> {

	private static final Logger logger = LoggerFactory.getLogger(AbstractCommandLineRunner.class);

	static {
		// This runs once at class loading, before any instance or injected field exists, so code
		// that reads these properties later already sees them.
		System.setProperty("log4j2.isThreadContextMapInheritable", "true");
		System.setProperty("nacos.logging.default.config.enabled", "false");
		System.setProperty("csp.sentinel.config.file", "classpath:config/sentinel.properties");
	}

	/**
	 * 应用配置
	 */
	@Autowired
	protected ApplicationConfig appConfig;

	/**
	 * There is no default here, so the application fails to start if this property is missing.
	 */
	@Value("${spring.cloud.client.ip-address}")
	protected String clientAddress;

	@Value("${spring.servlet.multipart.location}")
	protected String location;

	/**
	 * These three flags default to false when unset and are only logged.
	 */
	@Value("${server.ssl.enabled:false}")
	protected boolean ssl;

	@Value("${server.http2.enabled:false}")
	protected boolean http2;

	@Value("${server.compression.enabled:false}")
	protected boolean compression;

	/**
	 * These optional beans stay null when absent; printLog checks its two with
	 * BeanUtils.isNotEmpty, but servletContext is passed to AppFileUtil.init as is.
	 */
	@Autowired(required = false)
	private ServletContext servletContext;

	/**
	 * 安全配置
	 */
	@Autowired(required = false)
	private SecurityProperties securityProperties;

	/**
	 * ibps监控
	 */
	@Autowired(required = false)
	private IbpsMonitor ibpsMonitor;

	/**
	 * Context refresh events are received but deliberately ignored.
	 */
	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
	}

	@Override
	public void run(String... args) throws Exception {
		// The order matters: the upload directory exists before init runs, the pid file is written
		// inside printLog after all initialization, and initWebServer always comes last.
		initTmp();

		// 初始化日志相关
		initLog();
		// 执行初始化, 清理部分目录, 初始化全局资源等.
		init();

		// 检测是否安装有宋体字体文件
		checkFontOfSim();

		// 其他配置项
		ext();

		// 打印信息
		printLog();

		// 初始化WEB服务
		initWebServer();
	}

	protected void initWebServer() {
		// 通过继承本类并且重载该方法实现
		// 初始化WEB服务(可选实现,如dubbo中配置初始化)
	}

	/**
	 * 其他配置项
	 */
	protected abstract void ext();

	/**
	 * 初始化临时目录
	 */
	protected void initTmp() {
		// An existing path is left as it is; otherwise the directory is created.
		if(!FileUtil.exist(location)) {
			FileUtil.mkdir(location);
		}
	}

	/**
	 * 初始化日志相关
	 */
	protected void initLog() {
		// 通过继承本类并且重载该方法实现
	}

	/**
	 * 执行初始化, 清理部分目录, 初始化全局资源等
	 */
	protected void init() {
		AppFileUtil.init(servletContext);
		// 启动其他信息
		BootstrapFactory bootstrap = AppUtil.getBean(BootstrapFactory.class);
		bootstrap.initialization();
		// 打印信息(需要在最后)
		bootstrap.printBeanInfo();
	}

	/**
	 * 保存服务pid
	 * */
	protected void savePid() {
		String name = ManagementFactory.getRuntimeMXBean().getName();
		// name ==> pid@host
		String pid = name.split("@")[0];
		String fullFilePath = appConfig.getPidFileFullPath();

		File pidFile = null;
		try {
			// The file is created if missing; a failure to create or write it stops the JVM with
			// status 1 instead of continuing without a pid file.
			pidFile = FileUtil.touch(fullFilePath);
			if (null != pidFile && pidFile.isFile() && pidFile.canRead()) {
				FileUtil.writeString(pid, pidFile, "UTF-8");
			}
		} catch (IORuntimeException e) {
			logger.error("pidfile write error", e);
			System.exit(1);
		}
		if (logger.isInfoEnabled()) {
			logger.info("PID ==> {}.", pid);
			logger.info("pidfile ==> {}.", fullFilePath);
		}
	}

	/**
	 * 打印日志
	 */
	protected void printLog() {
		// 监控启动日志
		if(BeanUtils.isNotEmpty(ibpsMonitor)) {
			ibpsMonitor.jvmInfo();
		}

		if (logger.isInfoEnabled()) {
			logger.info("Available processors ==> {}.", Runtime.getRuntime().availableProcessors());
			logger.info("Locale language ==> {}.", LocaleContextHolder.getLocale().getLanguage());
			logger.info("Locale ip address ==> {}.", clientAddress);

			logger.info("Compression Enabled ==> {}.", compression);
			logger.info("SSL Enabled ==> {}.", ssl);
			logger.info("HTTP2 Enabled ==> {}.", http2);
		}

		// 记录应用
		savePid();

		// 验证信息
		if(BeanUtils.isNotEmpty(securityProperties) && logger.isTraceEnabled()) {
			// This is logged only at trace level, and the password appears only as asterisks.
			logger.trace("Security actuator user name:{}, password:{}", securityProperties.getUser().getName(), maskPassword(securityProperties.getUser().getPassword()));
		}
	}

	private String maskPassword(String password) {
		// A blank password, including null, gives an empty string; otherwise each character
		// becomes one asterisk, so "abc" gives "***".
		if(StringUtil.isBlank(password)) return "";
		StringBuilder builder = new StringBuilder();
		for(int i=0; i<password.length(); i++) {
			builder.append("*");
		}
		return builder.toString();
	}

	/**
	 * 检测是否安装宋体字体文件
	 */
	protected void checkFontOfSim() {
		try {
			GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
			Font[] fonts = genv.getAllFonts();
			boolean isSim = false;
			// Every font is checked with no early exit, and any name containing the text counts as
			// a match.
			for (Font font : fonts) {
				if (font.getFontName().contains("宋体")){
					isSim = true;
				}
			}
			if(!isSim) {
				logger.warn("System font is not installed of '宋体'.");
			}
		}catch(Exception e){
			logger.error("Get environment fonts error", e);
		}
	}
}
