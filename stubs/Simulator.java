/*
 * A STAND-IN for the capture-the-flag simulator: the game server that this project tests and
 * drives, but does not contain. It keeps the STEAL protocol and the game state and moves the
 * players. It leaves out every game rule: no capture, jail, visibility, collision, scoring, flag
 * or tree placement rule, and no rounds. The tester's tests of those rules fail against it.
 *
 * Run: java stubs/Simulator.java [port] [speed]    (defaults 23450 and 1; the game clock runs at
 * speed times real time)
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts connections on the loopback address and runs each on its own Client thread. A connection
 * joins the current Game while that game admits it, meaning fewer than two connections have joined
 * and at least one is still open; otherwise a new Game is created. Each Client moves through four
 * phases: colour, protocol version, side request, then play commands. Every line is answered while
 * holding the game's lock, after advance() brings the players up to the clock in steps of at most
 * 10 ms, cutting a step short at each pending change. The clock starts only once both flags are
 * placed. A refused line gets an "error:" reply and ends that connection.
 */
public class Simulator {

	static final String INT = "[0-9]{1,9}";
	static final String FLOAT = "-?[0-9]{1,9}\\.[0-9]{1,9}";
	static final Pattern POINT = Pattern.compile("\\((" + FLOAT + "),(" + FLOAT + ")\\)");
	/** The end of a game [ms] */
	static final double MAX_TIME = 600000;
	/** The longest step of game time [ms] */
	static final double STEP = 10;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 23450;
		double speed = args.length > 1 ? Double.parseDouble(args[1]) : 1;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("Simulator stand-in listening on port " + port + " at speed " + speed);
		Game game = null;
		while (true) {
			Socket socket = server.accept();
			if (game == null || !game.admits())
				game = new Game(speed);
			Client client = new Client(game, socket);
			new Thread(client).start();
		}
	}

	/** A command that the stand-in refuses. */
	static class Refusal extends Exception {
		Refusal(String why) {
			super(why);
		}
	}

	/** One robot. */
	static class Player {
		double x, y, heading, speed, accel, spin;
		/** Accelerations and spins that start later: {time, 0 for accelerate or 1 for spin, value} */
		final List<double[]> pending = new ArrayList<double[]>();

		Player(double x, double y, double heading) {
			this.x = x;
			this.y = y;
			this.heading = heading;
		}

		/** Starts the pending changes that are due at game time now. */
		void start(double now) {
			for (int i = 0; i < pending.size(); i++) {
				double[] change = pending.get(i);
				if (change[0] <= now) {
					if (change[1] == 0)
						accel = change[2];
					else
						spin = change[2];
					pending.remove(i--);
				}
			}
		}

		/** Moves the player for dt ms. */
		void move(double dt) {
			double s = dt / 1000;
			double v = Math.max(0, Math.min(5, speed + accel * s));
			double h = heading + spin * s;
			double mid = Math.toRadians((heading + h) / 2);
			double d = (speed + v) / 2 * s;
			x += d * Math.sin(mid);
			y += d * Math.cos(mid);
			heading = ((h % 360) + 360) % 360;
			speed = v;
			if (x < 0 || x > 500 || y < 0 || y > 250) {
				x = Math.max(0, Math.min(500, x));
				y = Math.max(0, Math.min(250, y));
				speed = 0;
			}
		}
	}

	/** One side's team. */
	static class Team {
		final Player[] players = new Player[8];
		final double[][] trees = new double[10][];
		int treesPlaced = 0;
		double[] flag = null;
		String colour = null;

		Team(int side) {
			for (int i = 0; i < 8; i++)
				players[i] = new Player(side == 0 ? 200 : 300, 195 - 20 * i, side == 0 ? 90 : 270);
			for (int i = 0; i < 10; i++)
				trees[i] = new double[] { side == 0 ? 125 : 375, 215 - 20 * i };
		}
	}

	/** A game shared by two connections. */
	static class Game {
		final double speed;
		final Team[] teams = { new Team(0), new Team(1) };
		final List<String> colours = new ArrayList<String>();
		int joined = 0, open = 0;
		/** Game time [ms] */
		double now = 0;
		/** When the clock started, by System.nanoTime(); 0 before */
		long started = 0;

		Game(double speed) {
			this.speed = speed;
		}

		synchronized boolean admits() {
			return joined < 2 && open > 0;
		}

		/** Brings the game up to the time that the clock shows. */
		void advance() {
			if (started == 0)
				return;
			double target = Math.min(MAX_TIME, (System.nanoTime() - started) / 1e6 * speed);
			while (now < target) {
				double next = Math.min(target, now + STEP);
				for (Team team : teams)
					for (Player p : team.players)
						for (double[] change : p.pending)
							if (change[0] > now)
								next = Math.min(next, change[0]);
				for (Team team : teams)
					for (Player p : team.players) {
						p.start(now);
						p.move(next - now);
					}
				now = next;
			}
		}

		String colour(int side) {
			if (teams[side].colour != null)
				return teams[side].colour;
			if (teams[1 - side].colour != null)
				return teams[1 - side].colour.equals("red") ? "blue" : "red";
			return side == 0 ? "red" : "blue";
		}

		String state() {
			StringBuilder s = new StringBuilder("state: " + (long) now);
			for (int side = 0; side < 2; side++) {
				Team team = teams[side];
				s.append(' ').append(colour(side)).append(" 0 ");
				s.append(team.flag == null ? "(0 (0.0,0.0))" : "(1 " + point(team.flag[0], team.flag[1]) + ")");
				for (Player p : team.players) {
					double heading = Math.round(p.heading * 1e6) / 1e6;
					s.append(" (1 ").append(point(p.x, p.y)).append(' ').append(number(p.speed)).append(' ')
						.append(number(heading >= 360 ? heading - 360 : heading)).append(')');
				}
			}
			return s.toString();
		}
	}

	static String number(double d) {
		return String.format(Locale.ROOT, "%.6f", d);
	}

	static String point(double x, double y) {
		return "(" + number(x) + "," + number(y) + ")";
	}

	/** One controller's connection. */
	static class Client implements Runnable {
		final Game game;
		final Socket socket;
		/** 0 start, 1 version, 2 side request, 3 play */
		int phase = 0;
		int side = -1;
		String colour;

		Client(Game game, Socket socket) {
			this.game = game;
			this.socket = socket;
			synchronized (game) {
				game.joined++;
				game.open++;
			}
		}

		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
				String line;
				while ((line = in.readLine()) != null) {
					try {
						synchronized (game) {
							game.advance();
							out.println(answer(line));
						}
					} catch (Refusal r) {
						out.println("error: " + r.getMessage());
						break;
					}
				}
			} catch (IOException e) {
				// the controller went away
			} finally {
				try {
					socket.close();
				} catch (IOException e) {
				}
				synchronized (game) {
					game.open--;
				}
			}
		}

		String answer(String line) throws Refusal {
			String[] t = line.split(" ", -1);
			switch (phase) {
			case 0:
				if (!line.matches("CTF2009 (red|blue)"))
					throw new Refusal("expected CTF2009 red or CTF2009 blue");
				if (game.colours.contains(t[1]))
					throw new Refusal(t[1] + " is taken");
				game.colours.add(colour = t[1]);
				phase = 1;
				return "CTF2009";
			case 1:
				if (!line.matches("STEAL " + FLOAT) || Double.parseDouble(t[1]) != 6.0)
					throw new Refusal("expected STEAL 6.0");
				phase = 2;
				return "STEAL 6.0";
			case 2:
				if (!line.matches("requestSide [01]"))
					throw new Refusal("expected requestSide 0 or requestSide 1");
				side = Integer.parseInt(t[1]);
				if (game.teams[side].colour != null)
					side = 1 - side;
				game.teams[side].colour = colour;
				phase = 3;
				return "onSide " + side;
			}
			Team team = game.teams[side];
			if (line.equals("getState"))
				return game.state();
			if (line.equals("getTrees")) {
				StringBuilder s = new StringBuilder("trees:");
				for (Team each : game.teams)
					for (double[] tree : each.trees)
						s.append(' ').append(point(tree[0], tree[1]));
				return s.toString();
			}
			if (t.length == 2 && t[0].equals("placeTree")) {
				if (team.treesPlaced == team.trees.length)
					throw new Refusal("all " + team.trees.length + " trees are placed");
				team.trees[team.treesPlaced++] = parsePoint(t[1]);
				return "ok";
			}
			if (t.length == 2 && t[0].equals("placeFlag")) {
				team.flag = onField(parsePoint(t[1]));
				if (game.started == 0 && game.teams[0].flag != null && game.teams[1].flag != null)
					game.started = System.nanoTime();
				return "ok";
			}
			if (t.length == 3 && t[0].equals("placePlayer")) {
				Player p = team.players[player(t[1])];
				double[] at = onField(parsePoint(t[2]));
				p.x = at[0];
				p.y = at[1];
				p.speed = p.accel = p.spin = 0;
				p.pending.clear();
				return time();
			}
			if (t.length == 4 && (t[0].equals("accelerate") || t[0].equals("spin"))) {
				boolean accelerate = t[0].equals("accelerate");
				Player p = team.players[player(t[1])];
				if (!t[2].matches(INT) || !t[3].matches(FLOAT))
					throw new Refusal("expected " + t[0] + " player delay value");
				double value = Double.parseDouble(t[3]);
				if (accelerate ? value < -5 || value > 2 : value < -90 || value > 90)
					throw new Refusal(t[0] + " " + t[3] + " is out of range");
				p.pending.add(new double[] { game.now + Integer.parseInt(t[2]), accelerate ? 0 : 1, value });
				p.start(game.now);
				return time();
			}
			throw new Refusal("unknown command \"" + line + "\"");
		}

		String time() {
			return "time: " + (long) game.now;
		}

		static int player(String s) throws Refusal {
			if (!s.matches("[0-7]"))
				throw new Refusal("no player " + s);
			return Integer.parseInt(s);
		}

		static double[] parsePoint(String s) throws Refusal {
			Matcher m = POINT.matcher(s);
			if (!m.matches())
				throw new Refusal("expected a point (x,y), got " + s);
			return new double[] { Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)) };
		}

		static double[] onField(double[] p) throws Refusal {
			if (p[0] < 0 || p[0] > 500 || p[1] < 0 || p[1] > 250)
				throw new Refusal(point(p[0], p[1]) + " is off the 500 x 250 field");
			return p;
		}
	}
}
