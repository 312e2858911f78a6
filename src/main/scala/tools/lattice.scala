package tools

/**
 *  This class is used to create a lattice.
 *
 *  Typical usage :
 *
 *  object HelloWorld {
 *    def main(args: Array[String]) {
 *      val lattice: LatticeGraph = LatticeGraph()
 *      lattice.addRelation("integer", "number")
 *      lattice.addRelation("number", "top")
 *      val integerNode = lattice.nodeMaps("integer")
 *      val superTypes = lattice.getSuperTypes(integerNode)
 *      for (t <- superTypes) {
 *        println(t.name)
 *      }
 *    }
 *  }
 */

object lattice {

    case class LatticeGraph() {

        var nodes: List[LatticeNode] = List()
        var nodeMaps: Map[String, LatticeNode] = Map()

        def addRelation(name1: String, name2: String) = {

            // Nodes are created on first mention and kept in nodeMaps, so every relation naming
            // the same string attaches to the same node.
            val node2 = nodeMaps.get(name2).getOrElse {
                val newNode = LatticeNode(name2)
                nodeMaps += (name2 -> newNode)
                newNode
            }

            val node1 = nodeMaps.get(name1).getOrElse {
                val newNode = LatticeNode(name1)
                nodeMaps += (name1 -> newNode)
                newNode
            }

            // Adding the same relation twice appends node2 twice; getSuperTypes removes the
            // duplicates.
            node1.parents = node1.parents :+ node2
        }

        def getNodes: List[LatticeNode] = {
            // The order follows the map's iteration, not the order in which names were added.
            nodeMaps map { case (name, node) => node } toList
        }

        // Collects all transitive parents of the node, without duplicates
        def getSuperTypes(node: LatticeNode, processed: List[LatticeNode] = List()): List[LatticeNode] = {
            // The final toSet drops duplicates and ordering; integer -> number -> top yields
            // number and top in no fixed order.
            node.parents.foldLeft(List(): List[LatticeNode]) {
                case (l, n) => {
                    val pr = (l ++ node.parents).toSet.toList
                    l ++ List(n) ++ getSuperTypes(n, pr)
                }
            }.toSet.toList
        }


    }

    case class LatticeNode(name: String, var parents: List[LatticeNode] = List())

}
