package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;

import java.nio.charset.Charset;

/**
 * A connection of one of the connection types: it passes every call to the connection that does
 * the work, and keeps whether MATLAB may be registered as COM server (-regserver).
 */
public class MatlabConnection implements Connection {

	private final Connection connection;

	private boolean allowRegserver;

	protected MatlabConnection(Connection connection) {
		this.connection = connection;
	}

	public void setAllowRegserver(boolean allowRegserver) {
		this.allowRegserver = allowRegserver;
		if (connection instanceof MatlabComConnection) {
			((MatlabComConnection) connection).regserverAllowed = allowRegserver;
		}
	}

	public boolean isRegserverAllowed() {
		return allowRegserver;
	}

	@Override
	public void start() throws MatlabEngineException2 {
		connection.start();
	}

	@Override
	public void dispose() {
		connection.dispose();
	}

	@Override
	public MatlabVersion getVersion() {
		return connection.getVersion();
	}

	@Override
	public Charset getCharset() {
		return connection.getCharset();
	}

	@Override
	public String evalString(String cmd, Charset charset) {
		return connection.evalString(cmd, charset);
	}

	@Override
	public LastError getLastError() {
		return connection.getLastError();
	}

	@Override
	public boolean isEchoEnabled() {
		return connection.isEchoEnabled();
	}

	@Override
	public boolean setEchoEnabled(boolean val) {
		return connection.setEchoEnabled(val);
	}

	@Override
	public String getLastWarning() {
		return connection.getLastWarning();
	}
}
