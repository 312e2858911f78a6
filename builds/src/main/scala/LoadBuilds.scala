import scala.collection.immutable.ListMap
import sbt._
import sbt.internals.DslEntry

/**
 * Does sbt's part for two of the sample builds: gathers each project's settings (the lines of its
 * build.sbt, after those of the plugins that it enables), applies them in order and prints the
 * values that they give.
 */
object LoadBuilds {

  /** collsSimpleHO's build.sbt, line by line. */
  val collsSimpleHO: Seq[DslEntry] = Seq(NameSettingHolder.sbtdef, AutoCompilerPluginsHolder.sbtdef,
    ScalaMeterDependencyHolder.sbtdef, ParallelExecutionTestHolder.sbtdef, InferPluginOptionHolder.sbtdef,
    SimpleIoEffectsOptionHolder.sbtdef)

  /** EffApp: its root project, its build.sbt and the AutoPlugins of its project/ folder. */
  val effApp: (Project, Seq[DslEntry], Seq[AutoPlugin]) = (RootProjectModule.root, Seq(ProjectNameSettingImpl.sbtdef),
    Seq(ProjectVersion, ProjectScalaVersion, PlayDependencies, SlickDependencies, RoundEightsResolver,
      InferPluginOption, EffectsDomainOption, EffectsUncheckedOption))

  /** The plugins that a project enables, with those they require, then the triggered ones. */
  def plugins(project: Project, available: Seq[AutoPlugin]): Seq[AutoPlugin] = {
    def withRequired(ps: Seq[AutoPlugin]): Seq[AutoPlugin] =
      ps.flatMap(p => withRequired(Option(p.requires).toSeq) :+ p).distinct
    val enabled = withRequired(project.plugins)
    enabled ++ available.filter(p => p.trigger == AllRequirements && withRequired(Seq(p.requires)).forall(enabled.contains))
  }

  /** The settings of the plugins, then the build.sbt lines in the order of their positions. */
  def settings(plugins: Seq[AutoPlugin], entries: Seq[DslEntry]): Seq[Setting[_]] =
    plugins.flatMap(_.projectSettings) ++
      entries.flatMap(_.settings).sortBy(_.pos.collect { case LinePosition(_, line) => line }.getOrElse(0))

  /** Each setting applied to the value that the ones before it left. */
  def values(settings: Seq[Setting[_]]): ListMap[SettingKey[_], Any] = {
    def applyOne[T](values: ListMap[SettingKey[_], Any], s: Setting[T]) =
      values + (s.key -> s.update(values.get(s.key).map(_.asInstanceOf[T])))
    settings.foldLeft(ListMap[SettingKey[_], Any]())((values, s) => applyOne(values, s))
  }

  def describe(title: String, values: ListMap[SettingKey[_], Any]): String =
    values.map { case (key, value) => s"  $key = $value" }.mkString(title + "\n", "\n", "")

  def main(args: Array[String]): Unit = {
    println(describe("collsSimpleHO", values(settings(Nil, collsSimpleHO))))
    val (root, buildSbt, available) = effApp
    println(describe("EffApp (" + root.id + " in " + root.base + ")", values(settings(plugins(root, available), buildSbt))))
  }
}
