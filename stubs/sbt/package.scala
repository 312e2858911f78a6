// Stand-in of sbt 0.13 (not served): the build-definition API that the sample builds call, and no
// more. A setting is kept as a function of the key's previous value; LoadBuilds in builds/ applies
// them as sbt would.
import java.io.File

package sbt {

  final case class Configuration(name: String)

  /** A key in a configuration (None: the project's own scope). */
  case class SettingKey[T](label: String, config: Option[Configuration] = None) {
    def in(c: Configuration): SettingKey[T] = copy(config = Some(c))
    def :=(value: => T): Setting[T] = Setting(this, _ => value)
    def set(init: Def.Initialize[T], pos: SourcePosition): Setting[T] = Setting(this, _ => init.evaluate(), Some(pos))
    override def toString = config.map(_.name + ":").getOrElse("") + label
  }

  /** The keys whose values are lists: += and ++= append to what is already set. */
  object SettingKey {
    implicit class Appending[E](key: SettingKey[Seq[E]]) {
      def +=(e: E): Setting[Seq[E]] = Setting(key, _.getOrElse(Nil) :+ e)
      def ++=(es: Seq[E]): Setting[Seq[E]] = Setting(key, _.getOrElse(Nil) ++ es)
      def append1(init: Def.Initialize[E], pos: SourcePosition): Setting[Seq[E]] =
        Setting(key, _.getOrElse(Nil) :+ init.evaluate(), Some(pos))
    }
  }

  /** What the key holds once the setting is applied to its previous value. */
  case class Setting[T](key: SettingKey[T], update: Option[T] => T, pos: Option[SourcePosition] = None)
      extends Def.SettingsDefinition {
    def settings = Seq(this)
  }

  object Def {
    trait SettingsDefinition { def settings: Seq[Setting[_]] }
    case class SettingList(settings: Seq[Setting[_]]) extends SettingsDefinition
    case class Initialize[T](evaluate: () => T)
  }

  trait SourcePosition
  final case class LinePosition(path: String, startLine: Int) extends SourcePosition

  final case class ModuleID(organization: String, name: String, revision: String, crossVersion: Boolean) {
    override def toString = organization + (if (crossVersion) " %% " else " % ") + name + " % " + revision
  }
  final case class GroupArtifactID(organization: String, name: String, crossVersion: Boolean) {
    def %(revision: String) = ModuleID(organization, name, revision, crossVersion)
  }
  final case class MavenRepository(name: String, root: String)

  class TestFramework(val implClassNames: String*)

  object Level extends Enumeration { val Warn = Value }

  sealed trait PluginTrigger
  case object AllRequirements extends PluginTrigger
  case object NoTrigger extends PluginTrigger

  /** A plugin that brings projectSettings to the projects that enable it, or that enable all it
    * requires when its trigger is AllRequirements. */
  abstract class AutoPlugin {
    def requires: AutoPlugin = null
    def trigger: PluginTrigger = NoTrigger
    def projectSettings: Seq[Setting[_]] = Nil
  }

  case class Project(id: String, base: File, plugins: Seq[AutoPlugin] = Nil) {
    def in(dir: File): Project = copy(base = dir)
    def enablePlugins(ps: AutoPlugin*): Project = copy(plugins = plugins ++ ps)
  }

  object Keys {
    val name = SettingKey[String]("name")
    val version = SettingKey[String]("version")
    val scalaVersion = SettingKey[String]("scalaVersion")
    val artifactClassifier = SettingKey[Option[String]]("artifactClassifier")
    val artifactPath = SettingKey[File]("artifactPath")
    val autoCompilerPlugins = SettingKey[Boolean]("autoCompilerPlugins")
    val parallelExecution = SettingKey[Boolean]("parallelExecution")
    val logLevel = SettingKey[Level.Value]("logLevel")
    val scalacOptions = SettingKey[Seq[String]]("scalacOptions")
    val libraryDependencies = SettingKey[Seq[ModuleID]]("libraryDependencies")
    val resolvers = SettingKey[Seq[MavenRepository]]("resolvers")
    val testFrameworks = SettingKey[Seq[TestFramework]]("testFrameworks")
  }
}

package object sbt {
  val Test = Configuration("test")

  implicit class DependencyBuilder(s: String) {
    def %(name: String) = GroupArtifactID(s, name, crossVersion = false)
    def %%(name: String) = GroupArtifactID(s, name, crossVersion = true)
    def at(root: String) = MavenRepository(s, root)
  }

  def file(path: String) = new File(path)

  /** sbt names a project after the val that holds it; the sample builds hold theirs in root. */
  def project = Project("root", file("."))

  /** A plugin of the build itself: in this stand-in, a dependency of it. */
  def addSbtPlugin(dependency: ModuleID): Setting[Seq[ModuleID]] = Keys.libraryDependencies += dependency
}
