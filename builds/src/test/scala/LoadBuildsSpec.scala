/*
 * Runs LoadBuilds.main with the console sent to a buffer and compares the printed lines with the
 * expected settings of both builds. It then applies the settings of one build.sbt line on their
 * own and checks the value they leave.
 */
import java.io.ByteArrayOutputStream
import org.junit.runner.RunWith
import org.specs2.mutable.Specification
import org.specs2.runner.JUnitRunner

@RunWith(classOf[JUnitRunner])
class LoadBuildsSpec extends Specification {
  "LoadBuilds" should {
    "apply the settings of collsSimpleHO and of EffApp with the plugins it triggers" in {
      val out = new ByteArrayOutputStream
      // Console.withOut sends the println calls of main to out only while main runs.
      Console.withOut(out)(LoadBuilds.main(Array()))
      // Within each build the keys appear in the order in which values first sets them, so
      // EffApp's name comes last: the plugins' settings are applied before its build.sbt line.
      out.toString.split("\n").toList must_== List(
        "collsSimpleHO",
        "  name = collsSimpleHO",
        "  autoCompilerPlugins = true",
        "  libraryDependencies = List(com.storm-enroute %% scalameter % 0.6)",
        "  test:parallelExecution = false",
        "  scalacOptions = List(-Xplugin:lib/infer.jar, -P:effects:domains:simpleIO)",
        "EffApp (root in .)",
        "  version = 3.1",
        "  scalaVersion = 2.10.4",
        "  libraryDependencies = List(com.typesafe.play %% play-jdbc % 2.3.1, com.typesafe.play %% anorm % 2.3.1, " +
          "com.typesafe.play %% play-cache % 2.3.1, com.typesafe.play %% play-slick % 0.8.0, org.slf4j % slf4j-nop % 1.7.7, " +
          "com.h2database % h2 % 1.3.170, org.scala-lang % scala-compiler % 2.10.4)",
        "  resolvers = List(MavenRepository(RoundEights,https://maven.artifacts.example/releases))",
        "  scalacOptions = List(-Xplugin:lib/infer.jar, -P:effects:domains:DBAccess, -P:effects:unchecks:println*:play.*:controllers.*:" +
          "java.*:org.joda.time.*:util.*:info.bliki.*:scala.(?!Function)*:scala.Function*.tupled*:views.html.helper.*)",
        "  name = EffApp")
    }

    "fetch the RoundEights artifacts over HTTPS" in {
      LoadBuilds.values(RoundEightsResolverSettingImpl.sbtdef.settings).values.toList must_==
        List(List(sbt.MavenRepository("RoundEights", "https://maven.spikemark.net/roundeights")))
    }
  }
}
